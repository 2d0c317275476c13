/*
 * Rebuilds Payment objects from a Parcel for Payment.CREATOR, reading the fields in exactly the
 * order writeToParcel writes them, including the nested parent and child payments.
 */
package com.lormebex.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

class PaymentCreator implements Parcelable.Creator {
    
    public Payment createFromParcel(Parcel source) {
    	return readFromParcel(source);
    }

    public Payment[] newArray(int size) {
    	return newPaymentArray(size);
    }
    
	public Payment readFromParcel(Parcel source) {        
		Payment p = new Payment();
		p.itemId = source.readInt();
		p.title = source.readString();
		p.currency = source.readString();
		p.region = source.readString();
		p.price = source.readString();
		p.orderNo = source.readString();
		// Uses this class's loader so the nested Payment class can be resolved; the parent is read
		// before the child to match the write order.
		p.parentPayment = source.readParcelable(getClass().getClassLoader());
		p.childPayment = source.readParcelable(getClass().getClassLoader());
        return p;
    }
	
	public Payment[] newPaymentArray(int size) {
        return new Payment[size];
    }
}
