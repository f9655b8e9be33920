// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions): asks the platform for
// permissions through a headless fragment and emits the real grant results (granted ones at once).
package com.tbruyelle.rxpermissions2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Lacks the library's ensure, ensureEach, requestEachCombined and setLogging.
 */
public class RxPermissions {

    static final String TAG = RxPermissions.class.getSimpleName();

    private final FragmentManager fragmentManager;
    private RxPermissionsFragment mRxPermissionsFragment;

    public RxPermissions(@NonNull FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    private RxPermissionsFragment getFragment() {
        if (mRxPermissionsFragment == null) {
            mRxPermissionsFragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
            if (mRxPermissionsFragment == null) {
                mRxPermissionsFragment = new RxPermissionsFragment();
                fragmentManager.beginTransaction().add(mRxPermissionsFragment, TAG).commitNow();
            }
        }
        return mRxPermissionsFragment;
    }

    /** Emits true once, when every permission is granted, else false. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).buffer(Math.max(permissions.length, 1)).map(results -> {
            for (Permission p : results) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Emits one Permission per requested permission, in order. */
    public Observable<Permission> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        return Observable.defer(() -> requestImplementation(permissions));
    }

    private Observable<Permission> requestImplementation(final String... permissions) {
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequestedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            if (isRevoked(permission)) {
                list.add(Observable.just(new Permission(permission, false, false)));
                continue;
            }
            PublishSubject<Permission> subject = getFragment().getSubjectByPermission(permission);
            if (subject == null) {
                unrequestedPermissions.add(permission);
                subject = PublishSubject.create();
                getFragment().setSubjectForPermission(permission, subject);
            }
            list.add(subject);
        }
        if (!unrequestedPermissions.isEmpty()) {
            getFragment().requestPermissions(unrequestedPermissions.toArray(new String[0]));
        }
        return Observable.concat(Observable.fromIterable(list));
    }

    public boolean isGranted(String permission) {
        return getFragment().isGranted(permission);
    }

    /**
     * Unlike RxPermissions, which returns false below Android 6.0, this always asks the platform,
     * and isPermissionRevokedByPolicy exists only from API 23.
     */
    public boolean isRevoked(String permission) {
        return getFragment().isRevoked(permission);
    }
}
