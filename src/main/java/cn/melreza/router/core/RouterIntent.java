/*
 * Intent subclass with its own Parcelable CREATOR, which recreates instances through the Parcel
 * constructor.
 */
package cn.melreza.router.core;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class RouterIntent extends Intent{


    //序列化，反序列化实现类
    public static final Parcelable.Creator<RouterIntent> CREATOR = new Parcelable.Creator<RouterIntent>() {

        @Override
        public RouterIntent createFromParcel(Parcel in) {
            return new RouterIntent(in);
        }

        @Override
        public RouterIntent[] newArray(int size) {
            return new RouterIntent[size];
        }
    };

    /**
     * Reads nothing from the parcel; the object starts as an empty Intent through the implicit
     * no-argument super constructor.
     */
    public RouterIntent(Parcel in) {

    }
}
