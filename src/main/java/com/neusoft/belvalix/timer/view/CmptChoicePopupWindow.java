/*
 * Shows a popup list of CmptAndActivityBean items in which one entry carries a check mark, with a
 * search box that filters the list as the user types. setBeans supplies the full list and the
 * checked index. searchCmpt switches the adapter between that full list and a filtered copy. A row
 * click reports that row's index in the full list to the caller's listener, then closes the popup.
 */
package com.neusoft.belvalix.timer.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.gallalin.library.SuperAdapter;
import com.gallalin.library.view.ViewHolder;
import com.lxj.xpopup.core.BasePopupView;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.entity.CmptAndActivityBean;

import java.util.ArrayList;
import java.util.List;

public class CmptChoicePopupWindow extends BasePopupView {
    private EditText etInputKey;
    private RecyclerView recyclerView;
    private SuperAdapter<CmptAndActivityBean> mAdapter;
    private SuperAdapter.OnItemClickListener<CmptAndActivityBean> onItemClickListener;
    /**
     * Full list as given to setBeans; the adapter may be showing only a filtered subset of it.
     */
    private List<CmptAndActivityBean> beans;
    /**
     * Index of the checked item in beans, used to scroll back to it when the search text is
     * cleared.
     */
    private int choiceIndex;

    //对外提供点击回调处理
    public CmptChoicePopupWindow setOnItemClickListener(SuperAdapter.OnItemClickListener<CmptAndActivityBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public CmptChoicePopupWindow setBeans(List<CmptAndActivityBean> beans,int index) {
        // Sets the checked flag on the item at index and clears it on all others, changing the
        // caller's objects. An index outside the list leaves none checked, and beans must not be
        // null.
        for(int i = 0; i< beans.size(); i++){
            if(index == i){
                beans.get(i).isChecked = true;
            }else{
                beans.get(i).isChecked =false;
            }
        }
        choiceIndex = index;
        this.beans = beans;
        mAdapter.setData(beans);
        recyclerView.scrollToPosition(index);
        return this;
    }

    public CmptChoicePopupWindow(Context context) {
        super(context);
        initView();
    }

    public CmptChoicePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CmptChoicePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        etInputKey = findViewById(R.id.et_input_key);
        etInputKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every text change, deletions included.
                searchCmpt();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etInputKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当按了搜索、完成或回车之后关闭软键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    KeyboardUtils.hideSoftInput(CmptChoicePopupWindow.this);
                }
                // Returning false lets the default editor handling run after the keyboard is
                // hidden.
                return false;
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SuperAdapter<CmptAndActivityBean>(R.layout.item_cmpt_choice_list) {
            @Override
            public void bindView(ViewHolder holder, CmptAndActivityBean data, int position) {
                TextView tvContent = (TextView) holder.getView(R.id.tv_content);
                ImageView ivCheck = (ImageView) holder.getView(R.id.iv_check);
                tvContent.setText(data.cmptName);
                if(data.isChecked){
                    ivCheck.setImageResource(R.drawable.checkbox_checked);
                } else{
                    ivCheck.setImageResource(R.drawable.checkbox_unchecked);
                }
            }
        };
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SuperAdapter.OnItemClickListener<CmptAndActivityBean>() {
            @Override
            public void onClick(int position, CmptAndActivityBean data) {
                if (onItemClickListener != null) {
                    // position refers to the displayed list, which may be filtered, so indexOf
                    // maps the item back to its place in the full list. With equal items, the
                    // first match is reported.
                    int index = beans.indexOf(data);
                    onItemClickListener.onClick(index, data);
                }
                // The popup closes on any row click, whether or not a listener is set.
                dismiss();
            }
        });
    }

    private void searchCmpt() {
        // Does nothing before setBeans is called or when the list is empty.
        if (beans != null && beans.size() > 0) {
            String key = etInputKey.getText().toString();
            if (TextUtils.isEmpty(key)) {
                mAdapter.setData(beans);
                recyclerView.scrollToPosition(choiceIndex);
            } else {
                List<CmptAndActivityBean> results = new ArrayList<>();
                for (CmptAndActivityBean bean : beans) {
                    // An item matches when its name contains the key or the key contains its id as
                    // text, so key "12" matches ids 1, 2 and 12 but not 123.
                    if (bean.cmptName.contains(key) || key.contains(String.valueOf(bean.cmptId))) {
                        results.add(bean);
                    }
                }
                mAdapter.setData(results);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getPopupLayoutId() {
        // Layout that BasePopupView uses for this popup's content.
        return R.layout.cmpt_choice_popup_view;
    }
}
