/*
 * Shows a screen titled with xiaji_tittle_str whose ListView is backed by XiaJiAdapter over an
 * ArrayList that starts empty. Its only handled control is a back button, which closes the screen
 * with a slide animation.
 */
package com.dralenia.tvzhikey.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenia.tvzhikey.R;
import com.dralenia.tvzhikey.adapter.XiaJiAdapter;
import com.dralenia.tvzhikey.beans.XiaJiBean;

import java.util.ArrayList;

public class XiaJiAct extends BaseActivity {
	private ImageView left_img_btn;
	private TextView middle_tittle;
	private ListView xiaji_list;
	private XiaJiAdapter xiaJiAdapter;
	private ArrayList<XiaJiBean> xiaJiList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_xiaji_layout);
        initViews();
        // initParams is not called here; its override below only calls the base class.
        initListeners();
    }
     
    @Override
    protected void initViews() {
        super.initViews();
        left_img_btn = (ImageView) findViewById(R.id.left_img_btn);
        left_img_btn.setVisibility(View.VISIBLE);
        left_img_btn.setBackgroundResource(R.drawable.back_btn_click);
        middle_tittle = (TextView)findViewById(R.id.middle_tittle);
        middle_tittle.setText(getResources().getString(R.string.xiaji_tittle_str));
        xiaji_list = (ListView)findViewById(R.id.xiaji_list);
        xiaJiList = new ArrayList<XiaJiBean>();
        // The adapter is given the same list instance that the activity keeps in xiaJiList.
        xiaJiAdapter = new XiaJiAdapter(this, xiaJiList);
        xiaji_list.setAdapter(xiaJiAdapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        left_img_btn.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button's id is handled here; any other click goes only to the base class
        // onClick.
        switch(v.getId()){
        case R.id.left_img_btn:
        	finish();
            // Calling overridePendingTransition right after finish sets the exit animation, the
            // same pair RegisterAct uses for its back button.
            overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
        	break;
        }
    }
}
