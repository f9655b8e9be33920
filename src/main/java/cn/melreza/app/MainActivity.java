package cn.melreza.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.location.LocationFormatter;
import cn.melreza.app.location.LocationService;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.router.Router;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * Stays null unless the permission is granted; onDestroy passes it to unregisterListener in
     * either case.
     */
    private BDAbstractLocationListener locationListener;

    @Override
    @SuppressLint("methodCount")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.route2(MainActivity.this, "native://home/home");
            }
        });

        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.
                request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        // The raw Consumer receives the grant result as an Object, hence the
                        // Boolean cast.
                        checkLocationPermission((Boolean) result);
                    }

                    public void checkLocationPermission(Boolean granted) throws Exception {
                        if (granted) {
                            locationListener = new BDAbstractLocationListener() {
                                @Override
                                public void onReceiveLocation(BDLocation location) {
                                    LogUtils.debug("bd", "dingwei:" + LocationFormatter.format(location));
                                    // Stopping inside the callback turns the service into a
                                    // one-shot request.
                                    LocationService.getInstance().stop();
                                }
                            };
                            // Registered before start so the listener is already in place when the
                            // service begins.
                            LocationService.getInstance().registerListener(locationListener);
                            LocationService.getInstance().start();
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        LocationService.getInstance().unregisterListener(locationListener);
        super.onDestroy();
    }

}
