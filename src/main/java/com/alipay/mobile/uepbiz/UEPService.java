/*
 * Defines a bound service that takes parcelled UEP events and injects them into the UEP
 * environment on the main thread. Its static helpers let other processes bind to it and block
 * until a Messenger is available. UEPEventHub's worker uses these helpers to forward events, and
 * falls back to retryRemoteMessenger when a send fails. The shared static fields track the cached
 * Messenger, whether a bind is in progress, and the retry count.
 */
package com.alipay.mobile.uepbiz;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.concurrent.TimeUnit;

public class UEPService extends Service {
    @Override
    public void onCreate() {
        LoggerFactory.getTraceLogger().debug("UEPService", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service only exists to be bound, so it is not restarted after being killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LoggerFactory.getTraceLogger().debug("UEPService", "onBind");
        // A Handler on the main looper handles messages one at a time on the main thread.
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {
                    Bundle data = msg.getData();
                    if (data != null) {
                        // The class loader is set so the Parcelable event class can be found when
                        // the bundle is unparcelled.
                        data.setClassLoader(getClass().getClassLoader());
                        UEPEvent event = data.getParcelable("EVENT_DATA");
                        UEP.getEnvironment().injectEvent(event);
                    }
                } catch (Throwable throwable) {
                    UEPUtils.mtBizReport("hand_event_fail", throwable);
                }
            }
        }).getBinder();
    }

    @Override
    public void onDestroy() {
        LoggerFactory.getTraceLogger().debug("UEPService", "onDestroy");
    }

    /**
     * Returns the cached Messenger if there is one. Otherwise it starts a bind unless one is
     * already in progress, then waits up to 10 seconds on LOCK for a connection callback. It may
     * return null.
     */
    public static Messenger requireRemoteMessenger() {
        if (remoteMessenger != null) {
            return remoteMessenger;
        }
        final Object lock = LOCK;
        final long startTime = System.currentTimeMillis();
        LoggerFactory.getTraceLogger().debug("UEPService", "start requireRemoteMessenger, isConnecting=" + connecting);
        // Only one caller starts a bind; a concurrent caller skips it and just waits on the same
        // lock.
        if (!connecting) {
            connecting = true;
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            Intent intent = new Intent(context, UEPService.class);
            // Any earlier connection is unbound first, so repeated rebinds keep only one
            // connection registered.
            if (serviceConnection != null) {
                try {
                    context.unbindService(serviceConnection);
                } catch (Throwable throwable) {
                    LoggerFactory.getTraceLogger().error("UEPService", throwable);
                }
            }
            context.bindService(intent, serviceConnection = new ServiceConnection() {
                @Override
                public final void onServiceConnected(ComponentName name, IBinder binder) {
                    LoggerFactory.getTraceLogger().debug("UEPService", "onServiceConnected");
                    remoteMessenger = new Messenger(binder);
                    try {
                        // If the service's process dies, the cached Messenger is cleared so the
                        // next require call binds again.
                        binder.linkToDeath(new IBinder.DeathRecipient() {
                            @Override
                            public final void binderDied() {
                                LoggerFactory.getTraceLogger().debug("UEPService", "binderDied");
                                binder.unlinkToDeath(this, 0);
                                remoteMessenger = null;
                                connecting = false;
                            }
                        }, 0);
                    } catch (Throwable throwable) {
                        UEPUtils.mtBizReport("link_death_fail", throwable);
                    }
                    connecting = false;
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }

                @Override
                public final void onServiceDisconnected(ComponentName name) {
                    LoggerFactory.getTraceLogger().debug("UEPService", "onServiceDisconnected");
                    remoteMessenger = null;
                    connecting = false;
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }, BIND_AUTO_CREATE);
        }
        // The null check is made inside the lock, so a connection that arrives before the wait
        // skips waiting entirely.
        synchronized (lock) {
            if (remoteMessenger == null) {
                try {
                    lock.wait(TimeUnit.SECONDS.toMillis(10));
                } catch (InterruptedException intentException) {
                    LoggerFactory.getTraceLogger().error("UEPService", intentException);
                }
            }
        }
        // connecting is reset even after a timeout, so a bind that never answered does not stop
        // the next call from starting a new one.
        connecting = false;
        LoggerFactory.getTraceLogger().debug("UEPService", "end requireRemoteMessenger, cost=" + (System.currentTimeMillis() - startTime) + ", success=" + (remoteMessenger != null));
        if (remoteMessenger == null) {
            UEPUtils.mtBizReport("connect_timeout", null);
        }
        return remoteMessenger;
    }

    /**
     * retryCount is never decremented here, so forced rebinds are allowed six times in total
     * (counts 0 to 5); after that it returns null.
     */
    public static Messenger retryRemoteMessenger() {
        if (retryCount > 5) {
            return null;
        }
        retryCount++;
        // Clearing the cache forces requireRemoteMessenger to bind again instead of returning the
        // Messenger that just failed.
        remoteMessenger = null;
        return requireRemoteMessenger();
    }

    /**
     * True while a bind is pending. It is cleared by the callbacks, by binder death, and after
     * each wait.
     */
    private static volatile boolean connecting;
    private static volatile Messenger remoteMessenger;
    private static volatile int retryCount;
    private static final Object LOCK = new Object();
    /**
     * Kept so the next bind can unbind the previous connection first.
     */
    private static volatile ServiceConnection serviceConnection;
}
