/*
 * Lets the user pick the color of one link-color type from a grid of palette colors, and returns
 * the pick to the calling activity. onCreate reads the type id from the launching intent, loads
 * that type's stored color from LinkColorProvider into typeColor, and then loads the palette from
 * ColorProvider into colors. GridViewAdapter draws colors and ticks every cell equal to typeColor,
 * and tapping a cell changes typeColor and redraws the grid. OK writes typeColor back through
 * LinkColorProvider before returning it, while close just finishes.
 */
package com.gartatra.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.R;
import com.gartatra.utils.ColorProvider;
import com.gartatra.utils.LinkColorProvider;

public class ColorDialog  extends Activity implements View.OnClickListener{

    private  LinearLayout btnClose, colorContainer;
    private Button btn_ok;
    private GridView gv;
    /**
     * Starts empty so that the adapter reports zero cells until getColor fills it.
     */
    private int[] colors = {};
    /**
     * typeColor holds the ARGB value that is currently ticked; it starts at 0.
     */
    private int index, width = 0,typeColor;
    private String colorTypeId;//传过来的设置ID

    public ColorDialog() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.color_dialog);

        btnClose  = (LinearLayout) findViewById(R.id.btn_close);
        btn_ok  = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        gv = (GridView) findViewById(R.id.coloe_gribview);

        //获取传过来的id然后查出对应的color
        colorTypeId = this.getIntent().getBundleExtra("colorSetId").getString("colorTypeId");
        // Without a type id typeColor keeps 0, so no cell is ticked unless the palette holds the
        // value 0.
        if (colorTypeId!=null){
            typeColor = getTypeColor(colorTypeId);
        }
        colors = getColor();

        //绑定适配器
        final GridViewAdapter adapter = new GridViewAdapter(this);
        // typeColor and colors are both set before the adapter is attached, because getView reads
        // them straight from the activity's fields.
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ticks compare by value, so if the palette holds the same color at two positions,
                // both get the tick.
                typeColor = colors[position];
                index = position;
                // Rebinds every visible cell so the old tick is cleared and the new one drawn.
                adapter.notifyDataSetChanged();
            }
        });
        // Touching outside the window does not close it, so the user leaves through close or OK.
        this.setFinishOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
       // Finishing without setResult gives the caller RESULT_CANCELED and leaves the stored color
       // unchanged.
       if (v.getId()==R.id.btn_close){
           this.finish();
       }else
        if (v.getId()==R.id.btn_ok){
            Intent intent = new Intent();
            Bundle b = new Bundle();
            // typeColor is the ticked color, so pressing OK without tapping a cell keeps the
            // stored color.
            updateColor(String.valueOf(typeColor),colorTypeId);
           //这里把选中的颜色传回
            b.putInt("color", typeColor);
            // The caller reads the pick from the bundle extra "colors" under the int key "color".
            intent.putExtra("colors",b);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }



    /**动态添加色块**/
    private void init(){
        colors = getColor();
        /**显示颜色**/
        colorContainer = (LinearLayout)findViewById(R.id.color_container);
        colorContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(50,65,1);
        lineParam.setMargins(15,0,15,0);
        for (int i=0; i<colors.length / 4;i++){
            LinearLayout linearColor = new LinearLayout(this);
            for (int u = i*4; u< (i+1) * 4;u++ ){
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setId(u+1000);
                linearLayout.setOnClickListener(this);
                linearLayout.setBackgroundColor(colors[u]);
                //如果该颜色值等于保存在数据库的该项目方案颜色时就添加一个符号
                if (typeColor == colors[u]){
                    TextView textView = new TextView(this);
                    textView.setText("√");
                    textView.setTextColor(Color.WHITE);
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.addView(textView);
                }
                linearColor.addView(linearLayout,lineParam);
            }

            linearColor.setPadding(0,20,0,0);
            colorContainer.addView(linearColor);
        }
    }

    /**
     * 获取系统的颜色组
     * */
    private int[] getColor(){
        // Column 1 (color_rgb) of each row is read as an int, in whatever order the provider
        // returns, since no sort order is given.
        Cursor cur = getContentResolver().query(ColorProvider.CONTENT_URI,
                new String[] {"color_id",
                            "color_rgb",
                            "color_index"},
                null, null, null);
        // The array is sized by getCount, so three rows give a length-3 palette.
        int[] colors = new int[cur.getCount()];
        int cnt = 0;
        while (cur.moveToNext()){
            colors[cnt]= cur.getInt(1);
            cnt ++;
        }
        if (!cur.isClosed()){
            cur.close();
        }
        return colors;
    }

    /**
     * Stores the value as its decimal string, e.g. -65536 becomes "-65536", in color_rgb of every
     * row whose link_color_type_id matches; the updated-row count is ignored.
     */
    private void updateColor(String colorValue,String colorTypeId){
        ContentValues values = new ContentValues();
        values.put("color_rgb", colorValue);
        getContentResolver().update(LinkColorProvider.CONTENT_URI,
                values,
                "link_color_type_id = ?",
                new String[] {colorTypeId});
    }

    private int getTypeColor(String colorTypeId){
        // Besides returning it, this sets the typeColor field directly.
        Cursor cur = getContentResolver().query(LinkColorProvider.CONTENT_URI,
                new String[]  {"color_rgb"},
                "link_color_type_id= ?",
                new String[] {colorTypeId},
                null);
       // When several rows match, the last one read wins; when none match, typeColor keeps its
       // earlier value.
       while (cur.moveToNext()){
           typeColor = cur.getInt(0);
       }
        if (!cur.isClosed()){
            cur.close();
        }
        return typeColor;
    }
    private class GridViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Grid size follows the palette, so it is zero until getColor has run.
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the color at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder  myHolder;
            // Views are inflated once and then reused through the holder stored as their tag,
            // which saves the findViewById lookups on each bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_color, null);
                myHolder = new MyHolder();
                myHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll_1);
                myHolder.textView = (TextView) convertView.findViewById(R.id.tv_tick);
                convertView.setTag(myHolder);
            } else {
                // 如果当前界面不是第一次创建，则直接获取到各个组件的对象
                myHolder = (MyHolder) convertView.getTag();
            }

            // 给数据
            myHolder.ll.setBackgroundColor(colors[position]);
            // The text is set in both branches because a recycled view may still show the tick
            // from the cell it drew before.
            if (typeColor == colors[position]){
                myHolder.textView.setText("√");
            }else {
                myHolder.textView.setText("");
            }

            return convertView;
        }

        public class MyHolder {
            LinearLayout ll;
            TextView textView;
        }
    }

}
