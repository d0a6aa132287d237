/*
 * Drives the title bar inside an Activity's layout. The constructor looks up the bar's views once
 * and wires the search button and back area to a TitleLayoutListener. setLeftShowType takes one of
 * four type constants and switches which of the back area, the two title texts, the search button
 * and the search box are visible, setting the title from a string resource id or a string. Callers
 * read the search box through getSearchEdittext.
 */
package com.neusoft.belvalix.timer.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.imp.TitleLayoutListener;

public class TitleLayout {
    //显示返回某个界面
    public static final int SHOW_BACK_TYPE = 0;
    //显示界面名称
    public static final int SHOW_NAME_TYPE = 1;
    //界面显示搜索
    public static final int SHOW_SEARCH_TYPE = 2;
    /**
     * Shows the search input box in place of either title text.
     */
    public static final int SHOW_SEARCH_EDITTEXT_TYPE = 3;
    private TitleLayoutListener titleLayoutListener;

    private TextView tv_page_name1;
    private TextView tv_page_name;
    private Button btn_title_search;
    private LinearLayout ll_back_layout;
    private LinearLayout ll_search;
    private EditText et_timer_search;
    private Activity activity;
    private RelativeLayout rl_back;

    /**
     * Create this only after the Activity's content view is set, because initViews finds views by
     * id and attaches listeners at once; a layout missing btn_title_search or rl_back fails with a
     * NullPointerException.
     */
    public TitleLayout(Activity activity, TitleLayoutListener listener){
        this.activity = activity;
        this.titleLayoutListener = listener;
        initViews();
    }

    private void initViews(){

        ll_back_layout = (LinearLayout) activity.findViewById(R.id.ll_back_layout);
        tv_page_name = (TextView) activity.findViewById(R.id.tv_page_name);
        btn_title_search = (Button) activity.findViewById(R.id.btn_title_search);
        rl_back = (RelativeLayout)activity.findViewById(R.id.rl_back);
        tv_page_name1 = (TextView) activity.findViewById(R.id.tv_page_name1);
        ll_search = (LinearLayout)activity.findViewById(R.id.ll_search);
        et_timer_search = (EditText) activity.findViewById(R.id.et_timer_search);
        // Clicks are forwarded only when a listener was passed in, so with null the buttons do
        // nothing.
        btn_title_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleLayoutListener != null) {
                    titleLayoutListener.searchClick();
                }
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(titleLayoutListener != null){
                    titleLayoutListener.backMethod();
                }
            }
        });
    }

    /**
     * 设置左上角类型
     * @param type
     * @param id
     */
    public void setLeftShowType(int type, int id){
        // tv_page_name1 is the title beside the back area and tv_page_name the standalone title,
        // and id must be a string resource id. For example, SHOW_BACK_TYPE shows the back area and
        // tv_page_name1 with that text, and hides the other title, the search button and the
        // search box.
        if(type == SHOW_BACK_TYPE){
//            显示返回某个界面
            ll_back_layout.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);
            tv_page_name1.setVisibility(View.VISIBLE);
            tv_page_name.setVisibility(View.GONE);
            btn_title_search.setVisibility(View.GONE);
            tv_page_name1.setText(id);
        }else if(type == SHOW_NAME_TYPE){
//            显示界面名称
            ll_back_layout.setVisibility(View.GONE);
            // This branch leaves ll_search and tv_page_name1 as they were, so they keep the
            // visibility an earlier call gave them.
            btn_title_search.setVisibility(View.GONE);
            tv_page_name.setVisibility(View.VISIBLE);
            tv_page_name.setText(id);
        }else if(type == SHOW_SEARCH_TYPE){
//            界面显示搜索
            ll_back_layout.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);
            tv_page_name1.setVisibility(View.VISIBLE);
            tv_page_name.setVisibility(View.GONE);
            btn_title_search.setVisibility(View.VISIBLE);
            tv_page_name1.setText(id);
        } else if(type == SHOW_SEARCH_EDITTEXT_TYPE){
            // The id is ignored here; hiding both titles and the search button leaves only the
            // back area and the search box.
            ll_back_layout.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.VISIBLE);
            tv_page_name1.setVisibility(View.GONE);
            tv_page_name.setVisibility(View.GONE);
            btn_title_search.setVisibility(View.GONE);
        }
    }


    /**
     * 设置左上角类型
     * @param type
     * @param name
     */
    public void setLeftShowType(int type, String name){
        // Follows the same visibility rules as the int overload, but takes the title from the
        // given string; a type matching no constant changes nothing.
        if(type == SHOW_BACK_TYPE){
//            显示返回某个界面
            ll_back_layout.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);
            tv_page_name1.setVisibility(View.VISIBLE);
            tv_page_name.setVisibility(View.GONE);
            btn_title_search.setVisibility(View.GONE);
            tv_page_name1.setText(name);
        }else if(type == SHOW_NAME_TYPE){
//            显示界面名称
            ll_back_layout.setVisibility(View.GONE);
            btn_title_search.setVisibility(View.GONE);
            tv_page_name.setVisibility(View.VISIBLE);
            tv_page_name.setText(name);
        }else if(type == SHOW_SEARCH_TYPE){
//            界面显示搜索
            ll_back_layout.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);
            tv_page_name1.setVisibility(View.VISIBLE);
            tv_page_name.setVisibility(View.GONE);
            btn_title_search.setVisibility(View.VISIBLE);
            tv_page_name1.setText(name);
        } else if(type == SHOW_SEARCH_EDITTEXT_TYPE){
            ll_back_layout.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.VISIBLE);
            tv_page_name1.setVisibility(View.GONE);
            tv_page_name.setVisibility(View.GONE);
            btn_title_search.setVisibility(View.GONE);
        }
    }

    /**
     * setLeftShowType shows this field only for SHOW_SEARCH_EDITTEXT_TYPE, and callers read its
     * text themselves.
     */
    public EditText getSearchEdittext(){
        return et_timer_search;
    }

    /**
     * Sets only the text of tv_page_name1 and leaves its visibility unchanged.
     */
    public void setTextViewPageName(int id){
        tv_page_name1.setText(id);
    }
}
