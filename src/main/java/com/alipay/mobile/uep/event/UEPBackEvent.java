/*
 * Describes a back-navigation event of type "back". It adds no fields of its own, so its string
 * form, Parcel layout and Builder all defer to the base event.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 返回行为
 */
public class UEPBackEvent extends UEPEvent{
	@Override
	public String getType() {
		return "back";
	}

	@Override
	public String _toString() {
		StringBuilder builder = new StringBuilder(super._toString());
		return builder.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<UEPBackEvent> CREATOR = new Parcelable.Creator<UEPBackEvent>() {

		@Override
		public UEPBackEvent createFromParcel(Parcel source) {
			return new UEPBackEvent(source);
		}

		@Override
		public UEPBackEvent[] newArray(int size) {
			return new UEPBackEvent[size];
		}

	};

	/**
	 * Reads only the base fields, matching writeToParcel, which adds nothing.
	 */
	public UEPBackEvent(Parcel source) {
		super(source);
	}

	public UEPBackEvent(Builder builder){
		super(builder);
	}

	public static final class Builder extends UEPEvent.Builder<Builder>{
		public Builder(long timestamp) {
			super(timestamp);
		}

		@Override
		public UEPBackEvent build() {
			return new UEPBackEvent(this);
		}

	}

}
