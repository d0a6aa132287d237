/*
 * Shows one card per EnrollPersonBean. Each card holds a nested ListView whose six label/value
 * rows come from CheckInSubAdapter and the title array. A button on each card passes that person
 * to CheckInConfirmListener.
 */
package com.neusoft.belvalix.timer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.entity.EnrollPersonBean;
import com.neusoft.belvalix.timer.imp.CheckInConfirmListener;

import java.util.List;

public class CheckInAdapter extends BaseAdapter
{
    
    private Context context;
    
    private List<EnrollPersonBean> memberList;
    
    /**
     * Order matters: the index of each label is the position that CheckInSubAdapter's getView maps
     * to a bean field (0 mark number through 5 check-in time).
     */
    private int[] title = {R.string.checkin_markno, R.string.checkin_name, R.string.checkin_sex, R.string.checkin_phone, R.string.checkin_identityNo, R.string.checkin_checkin_time};
    
    private CheckInConfirmListener checkInConfirmListener;
    
    public CheckInAdapter(Context context, List<EnrollPersonBean> memberList, CheckInConfirmListener checkInConfirmListener)
    {
        this.context = context;
        this.memberList = memberList;
        this.checkInConfirmListener = checkInConfirmListener;
    }
    
    @Override
    public int getCount()
    {
        return memberList.size();
    }
    
    @Override
    public EnrollPersonBean getItem(int position)
    {
        return memberList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.signin_lv_item, null);
            holder = new ViewHolder();
            holder.btn_item_vertification = (Button)convertView.findViewById(R.id.btn_item_vertification);
            holder.lv_signin_item = (ListView)convertView.findViewById(R.id.lv_signin_item);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        final EnrollPersonBean enrollPersonBean = memberList.get(position);
        // A fresh sub-adapter is built on each bind, so a recycled card always lists the person at
        // this position.
        CheckInSubAdapter subAdapter = new CheckInSubAdapter(enrollPersonBean);
        holder.lv_signin_item.setAdapter(subAdapter);
        
        // With a single person in the list, the confirm button is hidden.
        if (getCount()==1)
        {
            holder.btn_item_vertification.setVisibility(View.GONE);
        }
        else
        {
            holder.btn_item_vertification.setVisibility(View.VISIBLE);
        }
        // The click listener is replaced on each bind so that it captures this position's bean,
        // not the one a recycled view showed before.
        holder.btn_item_vertification.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // With no listener given, clicks do nothing.
                if (checkInConfirmListener != null)
                {
                    checkInConfirmListener.confirmCheckIn(enrollPersonBean);
                }
                
            }
        });
        return convertView;
    }
    
    class CheckInSubAdapter extends BaseAdapter
    {
        
        private EnrollPersonBean enrollPersonBean;
        
        public CheckInSubAdapter(EnrollPersonBean enrollPersonBean)
        {
            this.enrollPersonBean = enrollPersonBean;
        }
        
        @Override
        public int getCount()
        {
            // Every person always has exactly six rows, one per title entry.
            return title.length;
        }
        
        @Override
        public Object getItem(int position)
        {
            return title[position];
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SubViewHolder holder;
            if (convertView == null)
            {
                convertView = View.inflate(context, R.layout.signin_lv_sub_item, null);
                holder = new SubViewHolder();
                holder.tv_signin_item_name = (TextView)convertView.findViewById(R.id.tv_signin_item_name);
                holder.tv_signin_item_value = (TextView)convertView.findViewById(R.id.tv_signin_item_value);
                convertView.setTag(holder);
            }
            else
            {
                holder = (SubViewHolder)convertView.getTag();
            }
            
            holder.tv_signin_item_name.setText(context.getString(title[position]));
            // Stays empty for any position outside 0 to 5.
            String value = "";
            if (position == 0)
            {
                value = enrollPersonBean.markNo;
            }
            else if (position == 1)
            {
                value = enrollPersonBean.member_name;
            }
            else if (position == 2)
            {
                // sex 1 shows male (EnrollPersonBean: 1：男); any other value shows female.
                if (enrollPersonBean.sex == 1)
                {
                    value = context.getString(R.string.male);
                }
                else
                {
                    value = context.getString(R.string.female);
                }
            }
            else if (position == 3)
            {
                value = enrollPersonBean.phone;
            }
            else if (position == 4)
            {
                value = enrollPersonBean.identity_no;
                if (!TextUtils.isEmpty(value))
                {
                    // Keeps the first 6 and last 4 word characters and replaces the middle with
                    // ****. For example, "110101199001011234" becomes "110101****1234". A value
                    // shorter than 11 word characters does not match and is shown unchanged.
                    value = value.replaceAll("(\\w{6})(\\w+)(\\w{4})", "$1****$3");
                }
            }
            else if (position == 5)
            {
                value = enrollPersonBean.checkInTime;
            }
            holder.tv_signin_item_value.setText(value);
            return convertView;
        }
    }
    
    class ViewHolder
    {
        ListView lv_signin_item;
        
        Button btn_item_vertification;
    }
    
    class SubViewHolder
    {
        TextView tv_signin_item_name;
        
        TextView tv_signin_item_value;
    }
}
