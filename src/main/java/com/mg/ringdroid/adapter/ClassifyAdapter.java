/*
 * Shows a list of ClassifyVO groups. Each row has a name and an image-button check box whose
 * background follows the item's selected flag. getView reuses rows through a HoldView kept in the
 * view tag and binds a click listener that flips the flag on the shared ClassifyVO objects, so the
 * caller's list holds the selection. When isAdd is true, a click first clears every item through
 * changeSetting, which makes the list single-select.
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
import com.mg.ringdroid.vo.ClassifyVO;

import java.util.List;

/**
 * 
 * 文件名称 : ClassifyAdapter.java
 *
 * 功能描述 :分组数据适配器
 *
 */
public class ClassifyAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<ClassifyVO> mList;
	/**
	 * When true, each click goes through changeSetting before toggling, so at most one group stays
	 * selected.
	 */
	private boolean isAdd;
	
	public ClassifyAdapter(Context context,List<ClassifyVO> list,boolean isAdd){
		mContext = context;
		mList = list;
		this.isAdd = isAdd;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mList ==null? 0:mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(mList == null){
			return null;
		}
		HoldView holdView = null;
		if(convertView == null){
			holdView = new HoldView();
			convertView = mLayoutInflater.inflate(R.layout.classify_item, null);
			holdView.nameTextView = (TextView)convertView.findViewById(R.id.classify_name);
			holdView.mCheckBox = (ImageButton)convertView.findViewById(R.id.classify_button);
			convertView.setTag(holdView);
		}
		// Read back from the tag on both paths so a reused row gets the holder made when its view
		// was first inflated.
		holdView = (HoldView)convertView.getTag();
		final ClassifyVO classifyVO = mList.get(position);
		if(classifyVO == null){
			return null;
		}
		holdView.nameTextView.setText(classifyVO.getClassifyName());
		if(classifyVO.isSelect()){
			holdView.mCheckBox.setBackgroundResource(R.drawable.checkbox_bg_p);
		}else{
			holdView.mCheckBox.setBackgroundResource(R.drawable.checkbox_bg);
		}
		final HoldView finalHolderView=holdView;
		// A new listener is set on every bind, replacing the one left from the row's previous
		// position.
		holdView.mCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With isAdd, every flag is false after this call, so the check below always takes
				// the else branch: a click selects the tapped group and never deselects it.
				if (isAdd) {
					changeSetting(position);					
				}
				if (classifyVO.isSelect()) {
					classifyVO.setSelect(false);
					finalHolderView.mCheckBox.setBackgroundResource(R.drawable.checkbox_bg);
				}else {
					classifyVO.setSelect(true);
					finalHolderView.mCheckBox.setBackgroundResource(R.drawable.checkbox_bg_p);
				}
				// Redraws all rows so the check boxes of groups cleared by changeSetting update
				// too.
				update();
			}
		});
		return convertView;
	}
	
	/**
	 * 取消所有分组的选中状态
	 */
	public void changeSetting(int thisPosition) {
		if (mList != null && mList.size()>0) {
			int nSize = mList.size();
			for (int i = 0; i < nSize; i++) {
				mList.get(i).setSelect(false);
			}
		}
	}
	
	/**
	 * notifyDataSetChanged
	 */
	public void update() {
		notifyDataSetChanged();
	}
	
	/**
	 * Does not refresh the list; call updateView afterwards so the row count matches the new list.
	 */
	public void setClassifyList(List<ClassifyVO> classifylist){
		mList=classifylist;
	}
	public void updateView() {
		notifyDataSetChanged();
	}
	
	public class HoldView{
		TextView nameTextView;
		ImageButton mCheckBox;
	}

}
