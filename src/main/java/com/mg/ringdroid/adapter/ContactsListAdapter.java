/*
 * Shows a list of NumberVO entries, each with a name, a phone number and an image-button check box
 * drawn from the item's check flag. getView reuses rows through a HoldView stored in the view tag.
 * It sets a click listener that flips the flag on the NumberVO itself, so the caller's list
 * carries the checked state. Any number of entries can be checked at once.
 */
package com.mg.ringdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mg.ringdroid.R;
import com.mg.ringdroid.vo.NumberVO;
import com.mg.ringdroid.vo.RecordVO;

import java.util.List;

/**
 * 
 * 文件名称 : ContactsListAdapter.java
 * 功能描述 :联系人列表
 *
 */
public class ContactsListAdapter extends BaseAdapter{
	private List<NumberVO> mList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	
	public ContactsListAdapter(Context context,List<NumberVO> list){
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mList !=null?mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(mList ==null){
			return null;
		}
		HoldView holdView = null;
		if(convertView == null){
			holdView= new HoldView();
			convertView= mLayoutInflater.inflate(R.layout.contacts_item, null);
			holdView.nameTextView = (TextView)convertView.findViewById(R.id.number_item_name);
			holdView.numberTextView =(TextView)convertView.findViewById(R.id.number_item_number);
			holdView.checkButton =(ImageButton)convertView.findViewById(R.id.number_check);
			convertView.setTag(holdView);
		}
		// Read back from the tag on both paths so a recycled row uses the holder built when it was
		// inflated.
		holdView = (HoldView)convertView.getTag();
		final NumberVO numberVO =mList.get(position);
		if(numberVO ==null){
			return null;
		}
		holdView.nameTextView.setText(numberVO.getNumbername());
		holdView.numberTextView.setText(numberVO.getNumber());
		if(numberVO.isCheck()){
			holdView.checkButton.setBackgroundResource(R.drawable.checkbox_bg_p);
		}else{
			holdView.checkButton.setBackgroundResource(R.drawable.checkbox_bg);
		}
		final HoldView finalHolderView=holdView;
		// Replaced on each bind and captures this position's NumberVO, so a recycled row toggles
		// the entry it currently shows.
		holdView.checkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (numberVO.isCheck()) {
					numberVO.setCheck(false);
					finalHolderView.checkButton.setBackgroundResource(R.drawable.checkbox_bg);
				}else {
					numberVO.setCheck(true);
					finalHolderView.checkButton.setBackgroundResource(R.drawable.checkbox_bg_p);
				}
				// The background is already changed directly above; this redraw keeps every bound
				// row in step with the flags.
				update();
			}
		});
		return convertView;
	}
	/**
	 * 更新数据
	 */
	public void update() {
		notifyDataSetChanged();
	}

	/**
	 * Swaps the backing list without refreshing; call updateView afterwards so the row count and
	 * rows match.
	 */
	public void setRecordList(List<NumberVO> numberList){
		mList = numberList;
	}	

	public void updateView() {
		notifyDataSetChanged();
	}
	
	public class HoldView {
		TextView nameTextView;
		TextView numberTextView;
		ImageButton checkButton;		
	}
	
	/**
	 * 更新未读提醒
	 */
	public interface UpdateUnReadCount {
		void update(RecordVO recordVO);
	}
}
