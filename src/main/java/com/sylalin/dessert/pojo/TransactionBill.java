/*
 * Bundles one sale bill with its quantity total, its sale-flow lines and its payment-flow lines,
 * so that the whole transaction can be handed between Android components as a Parcelable. The
 * Parcel constructor rebuilds the object by reading the values back in the order that
 * writeToParcel writes them.
 */
package com.sylalin.dessert.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;

import java.util.ArrayList;

//流水结构
public class TransactionBill implements Parcelable {
    public SaleBill saleBill;
    public double totalQty;
    public ArrayList<PayFlow> payFlows=new ArrayList<>();
    public ArrayList<SaleFlow> saleFlows=new ArrayList<>();
    public TransactionBill(){

    }

    /**
     * The read order must match writeToParcel step for step: bill, quantity, sale flows, then pay
     * flows. Changing only one side misreads every later value.
     */
    protected TransactionBill(Parcel in) {
        saleBill = in.readParcelable(SaleBill.class.getClassLoader());
        totalQty = in.readDouble();
        saleFlows=in.createTypedArrayList(SaleFlow.CREATOR);
        // Pay flows travel through Java serialization as a whole list rather than as a typed list,
        // so the cast back is unchecked.
        payFlows=(ArrayList<PayFlow>) in.readSerializable();
    }

    public static final Creator<TransactionBill> CREATOR = new Creator<TransactionBill>() {
        @Override
        public TransactionBill createFromParcel(Parcel in) {
            return new TransactionBill(in);
        }

        @Override
        public TransactionBill[] newArray(int size) {
            return new TransactionBill[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(saleBill, i);
        parcel.writeDouble(totalQty);
        parcel.writeTypedList(saleFlows);
        parcel.writeSerializable(payFlows);
    }
}
