/*
 * Supplies list rows built from the titles array, with one optional highlighted row. Each row's
 * child views are looked up once and cached in a holder stored as the row's tag, so recycled rows
 * skip the lookups. A caller picks the highlighted row through setSelectedPosition, and getView
 * colours rows against that index. The row count is the titles length, and both the item and the
 * id are simply the position.
 */
package com.gartatra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.R;

public class MyAdapter extends BaseAdapter {
    int last_item;
    Context context;
    String[] titles;
    int[] images;
    int[] images1;
    LayoutInflater inflater;
    /**
     * -1 matches no position, since positions start at 0, so no row is highlighted at first.
     */
    private int selectedPosition = -1;

    public MyAdapter(Context context,String[] titles,int[] images,int[] images1) {
        this.context=context;
        this.titles=titles;
        this.images=images;
        this.images1=images1;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyHolder myHolder;
        // A null view means there is no recycled row, so a new one is inflated and its lookups are
        // cached in the tag.
        if (view == null) {
            view=inflater.inflate(R.layout.mylist_item,null);
            myHolder=new MyHolder();
            myHolder.image1=(ImageView) view.findViewById(R.id.image1);
            myHolder.text1=(TextView) view.findViewById(R.id.text1);
            myHolder.image2=(ImageView) view.findViewById(R.id.image2);
            myHolder.layout=(LinearLayout) view.findViewById(R.id.colorLayout);
            view.setTag(myHolder);
        } else {
            myHolder= (MyHolder) view.getTag();
        }
        // Both branches set colours because a recycled row may still carry another row's
        // highlight. With selectedPosition 2, row 2 gets blue text on light grey and every other
        // row gets white on transparent.
        if(selectedPosition==i){
            myHolder.text1.setTextColor(Color.BLUE);
            myHolder.layout.setBackgroundColor(Color.LTGRAY);
        }else{
            myHolder.text1.setTextColor(Color.WHITE);
            myHolder.layout.setBackgroundColor(Color.TRANSPARENT);
        }
        myHolder.image1.setImageResource(R.mipmap.icon_wechat);
        myHolder.text1.setText(titles[i]);
        myHolder.image2.setImageResource(R.mipmap.icon_jiantou);
        return view;
    }

    /**
     * Only the field changes here; rows show the new colours when getView next runs for them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public static class MyHolder {
        ImageView image1;
        TextView text1;
        ImageView image2;
        LinearLayout layout;

    }
}
