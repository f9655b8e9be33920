/*
 * Records a location sample under the event type lbs: latitude, longitude, the sample's time and a
 * business tag. A Builder sets the values and build() calls the private constructor. _toString
 * extends the base text with these fields, and writeToParcel and the Parcel constructor carry them
 * across processes in one fixed order.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

public final class UEPLBSEvent extends UEPEvent {

    private double latitude;
    private double longitude;
    private long locationTime;
    private String locationBiz;

    private UEPLBSEvent( Builder builder ) {
        super( builder );
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.locationTime = builder.locationTime;
        this.locationBiz = builder.locationBiz;
    }

    @Override
    public final String _toString() {
        // Appends comma-led "key":value pairs to the base text, e.g. latitude 30.5 adds
        // ,"latitude":30.5. Numbers go in unquoted, as Java prints them, so a very small double
        // shows in exponent form such as 1.0E-5.
        final StringBuilder builder = new StringBuilder( super._toString() );

        builder.append( ",\"latitude\":" );
        builder.append( latitude );
        builder.append( ",\"longitude\":" );
        builder.append( longitude );
        builder.append( ",\"locationTime\":" );
        builder.append( locationTime );

        // locationBiz is the only field left out when null; when present, it is wrapped in double
        // quotes exactly as stored.
        if ( locationBiz != null ) {
            builder.append( ",\"locationBiz\":\"" );
            builder.append( locationBiz );
            builder.append( '\"' );
        }

        return builder.toString();
    }

    public final double getLatitude() {
        return latitude;
    }

    public final String getLocationBiz() {
        return locationBiz;
    }

    public final long getLocationTime() {
        return locationTime;
    }

    public final double getLongitude() {
        return longitude;
    }

    @Override
    public final String getType() {
        return "lbs";
    }

    @Override
    public final void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        // After the base fields, the Parcel constructor must read these four values in this same
        // order.
        dest.writeDouble( latitude );
        dest.writeDouble( longitude );
        dest.writeLong( locationTime );
        dest.writeString( locationBiz );
    }

    public static final Parcelable.Creator<UEPLBSEvent> CREATOR = new Parcelable.Creator< UEPLBSEvent >() {

        @Override
        public final UEPLBSEvent createFromParcel( Parcel in ) {
            return new UEPLBSEvent( in );
        }

        @Override
        public final UEPLBSEvent[] newArray( int size ) {
            return new UEPLBSEvent[ size ];
        }

    };
    
    /**
     * Leaves latitude, longitude and locationTime at 0 and locationBiz null.
     */
    public UEPLBSEvent() {
        super();
    }
    
    public UEPLBSEvent( Parcel in ) {
        super( in );
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.locationTime = in.readLong();
        this.locationBiz = in.readString();
    }

    public final static class Builder extends UEPEvent.Builder< Builder > {
        private double latitude;
        private double longitude;
        private long   locationTime;
        private String locationBiz;

        public Builder( long currentTimeMillis ) {
            super( currentTimeMillis );
        }

        public final Builder latitude( double latitude ) {
            this.latitude = latitude;
            return this;
        }

        public final Builder locationBiz( String locationBiz ) {
            this.locationBiz = locationBiz;
            return this;
        }

        public final Builder locationTime( long locationTime ) {
            this.locationTime = locationTime;
            return this;
        }

        public final Builder longitude( double longitude ) {
            this.longitude = longitude;
            return this;
        }

        @Override
        public final UEPLBSEvent build() {
            return new UEPLBSEvent( this );
        }
    }
}
