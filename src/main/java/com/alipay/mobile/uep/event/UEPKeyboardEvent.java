/*
 * Records a keyboard event for a page: the app id, url, a free-form params string and the kind of
 * keyboard as a KeyboardType. The Builder fills these in and build() passes them to the
 * constructor. The event crosses processes through writeToParcel and the Parcel constructor, which
 * store the keyboard kind by its enum position.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

public class UEPKeyboardEvent extends UEPEvent {
    
    public enum KeyboardType {
        None("none"), Text("text"), Digit("digit"), Idcard("idcard"), Number("number");

        private String value;

        KeyboardType(String value) {
            this.value = value;
        }

        /**
         * Matches the string value without regard to case, e.g. DIGIT or Digit both give Digit.
         * null or any unknown text falls back to None instead of failing.
         */
        public static KeyboardType from(String value) {
            for (KeyboardType type : KeyboardType.values()) {

                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }

            return None;
        }

        public final String value() {
            return value;
        }

    }

    private String appId;
    private String url;

    /**
     * The constructor overwrites this default with the builder's value, which is None unless
     * keyboardType was set. writeToParcel calls ordinal() on it, so do not set a null type.
     */
    private KeyboardType keyboardType = KeyboardType.None;
    
    private String params;

    public UEPKeyboardEvent(Builder builder) {
        super(builder);
        this.appId = builder.appId;
        this.url = builder.url;
        this.keyboardType = builder.keyboardType;
        this.params = builder.params;
    }

    public KeyboardType getKeyboardType() {
        return keyboardType;
    }
    
    public String getParams() {
        return params;
    }
    
    public static final class Builder extends UEPEvent.Builder< Builder > {
        private String appId;
        private String url;
        private KeyboardType keyboardType = KeyboardType.None;
        private String params;
        
        public Builder( long currentTimeMillis ) {
            super( currentTimeMillis );
        }

        public final Builder appId( String appId ) {
            this.appId = appId;
            return this;
        }
    
        public final Builder keyboardType(KeyboardType type) {
            this.keyboardType = type;
            return this;
        }
        
        public final Builder param(String param){
            this.params = param;
            return this;
        }
        
        public final Builder url( String url ) {
            this.url = url;
            return this;
        }

        @Override
        public final UEPKeyboardEvent build() {
            return new UEPKeyboardEvent( this );
        }
    }
    
    public static final Parcelable.Creator<UEPKeyboardEvent> CREATOR = new Parcelable.Creator<UEPKeyboardEvent>(){
        
        @Override
        public UEPKeyboardEvent createFromParcel( Parcel in ) {
            return new UEPKeyboardEvent( in );
        }

        @Override
        public UEPKeyboardEvent[] newArray( int size ) {
            return new UEPKeyboardEvent[ size ];
        }
        
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel( parcel, flags );
        parcel.writeString( this.appId );
        parcel.writeString( this.url );
        parcel.writeString(this.params);
        // Only the ordinal is stored, so reordering or inserting KeyboardType constants changes
        // what earlier parcels decode to.
        parcel.writeInt(this.keyboardType.ordinal());
    }

    public UEPKeyboardEvent(Parcel in) {
        super(in);
        this.appId = in.readString();
        this.url = in.readString();
        this.params = in.readString();
        // An ordinal outside the enum's range makes this index throw
        // ArrayIndexOutOfBoundsException.
        this.keyboardType = KeyboardType.values()[in.readInt()];
    }


}
