/*
 * Shows a fixed six-entry action menu for a recording and forwards each tap to a MessageDeal
 * supplied by the caller. onCreate runs initView first to find the list and wire the click
 * listener. It then runs initData to build the localized labels and attach the adapter. The
 * adapter is an inner class that reads the dialog's mList, so the labels must exist before the
 * list asks for rows. What each action actually does is left entirely to the caller's MessageDeal.
 */
package com.mg.ringdroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.ringdroid.R;

import java.util.ArrayList;
import java.util.List;

/***
 * @Description 封装的长按
 ***/
public class RecordSettingDialog extends Dialog {

	private RecordSettingBaseAdapter mRecordSettingBaseAdapter;
	
	/**
	 * Called without a null check on every tap except cancel, so it must be non-null by the time
	 * the user picks an action.
	 */
	private MessageDeal mDeal;
	
	private List<String> mList;
	
	private Context mContext;
	
	private ListView mListView;
	

	public RecordSettingDialog(Context context, MessageDeal deal) {
		super(context);
		this.mContext = context;
		this.mDeal = deal;
	}

	public RecordSettingDialog(Context context, MessageDeal deal,
			int theme) {
		super(context, theme);
		this.mContext = context;
		this.mDeal = deal;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordlist_longtouch);
		initView();
		initData();
	}
	
	public void initView(){
		mListView=(ListView)findViewById(R.id.record_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions must follow the order of mList in initData: 0 edit, 1 delete, 2 share,
				// 3 detail, 4 senior, 5 cancel. Reordering one list without the other sends clicks
				// to the wrong callback. Only cancel dismisses; the other actions leave the dialog
				// open.
				switch (position) {
				case 0:
					mDeal.editrecord();
					break;
				case 1:
					mDeal.delete();
					break;
				case 2:
					mDeal.share();
					break;
				case 3:
					mDeal.detail();
					break;
				case 4:
					mDeal.senior();
					break;
				case 5:
					RecordSettingDialog.this.dismiss();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Labels are read from string resources when the dialog is created, so they follow the current
	 * locale. notifyDataSetChanged makes the attached list draw the six rows.
	 */
	public void initData(){
		mList=new ArrayList<>();
		mList.add(mContext.getString(R.string.ring_edit));
		mList.add(mContext.getString(R.string.ring_delete));
		mList.add(mContext.getString(R.string.ring_share));
		mList.add(mContext.getString(R.string.ring_xiangqing));
		mList.add(mContext.getString(R.string.ring_senior));
		mList.add(mContext.getString(R.string.ring_cancel));
		
		mRecordSettingBaseAdapter=new RecordSettingBaseAdapter(mContext);
		mListView.setAdapter(mRecordSettingBaseAdapter);
		mRecordSettingBaseAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Adapter over the enclosing dialog's mList. Its row count and texts come straight from that
	 * list, which initData fills before the adapter is created.
	 */
	public class RecordSettingBaseAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		
		public RecordSettingBaseAdapter(Context mContext) {
			super();
			mInflater=LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, which is what the click switch relies on.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String string=mList.get(position);
			ViewHolder onClickHolder;
			// Recycles rows. A row is inflated only when the list offers no view to reuse, and its
			// TextView is cached in a ViewHolder tag so later calls skip findViewById.
			if(convertView==null){
				onClickHolder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.longtouch_item, null);
				onClickHolder.name=(TextView)convertView.findViewById(R.id.name);
				convertView.setTag(onClickHolder);
			}else{
				onClickHolder=(ViewHolder)convertView.getTag();
			}
			onClickHolder.name.setText(string);
			return convertView;
		}
		
	}
	
	static class ViewHolder{
		TextView name;
	}
	
	/**
	 * Callbacks for the five actions other than cancel. The dialog does not dismiss itself after
	 * calling any of them, so an implementation that should close it has to do so itself.
	 */
	public interface MessageDeal{
		/**
		 * 编辑铃声
		 */
		public void editrecord();
		
		/**
		 * 删除铃声
		 */
		public void delete();
		
		/**
		 * 分享铃声
		 */
		public void share();
		
		/**
		 * 查看详情
		 */
		public void detail();
		
		/**
		 * 设置
		 */
		public void senior();
	}
}
