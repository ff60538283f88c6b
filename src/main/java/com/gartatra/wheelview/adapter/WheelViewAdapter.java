package com.gartatra.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import tInKEr.pReVEnT.PrEVErIfIEd.STuBCLaSS;

public interface WheelViewAdapter {
    boolean begin$ = begin$();

    public View getItem(int index, View convertView, ViewGroup parent);

    public int getItemsCount();

    public View getEmptyItem(View convertView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);

    static boolean begin$() {
        // Never true; only keeps a reference to the stub class.
        if(System.lineSeparator() == null) {
            Class<STuBCLaSS> c = STuBCLaSS.class;
        }

        return true;
    }
}
