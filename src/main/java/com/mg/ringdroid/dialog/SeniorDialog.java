/*
 * Lists the options from the ring_option string array and reports the tapped row's position to a
 * RingSetting callback. It reuses the long-press list and item layouts. initView wires the click
 * listener, then initData loads the array and attaches the adapter, which reads the array from the
 * enclosing dialog. The meaning of each position lives in the callback, so its handling must
 * follow the array's order.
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

/***
 * @Description 铃声设置对话框											
 ***/
public class SeniorDialog extends Dialog {

	
	private RecordSettingBaseAdapter mRecordSettingBaseAdapter;
	
	private String[] mList;
	
	private Context mContext;
	
	private ListView mListView;
	
	/**
	 * May be null, in which case taps on the list are ignored.
	 */
	private RingSetting mRingSetting;

	public SeniorDialog(Context context, RingSetting settting) {
		super(context);
		this.mContext = context;
		this.mRingSetting = settting;
	}

	public SeniorDialog(Context context, RingSetting settting,
		 int theme) {
		super(context, theme);
		this.mContext = context;
		this.mRingSetting = settting;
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
				// The raw zero-based position is passed on, so 0 is the first ring_option entry.
				// The dialog does not dismiss itself after a tap.
				if(mRingSetting!=null) mRingSetting.setting(position);
			}
		});
	}
	
	public void initData(){
		// The array is read once here, and its length becomes the adapter's row count.
		mList=mContext.getResources().getStringArray(R.array.ring_option);
		
		mRecordSettingBaseAdapter=new RecordSettingBaseAdapter(mContext);
		mListView.setAdapter(mRecordSettingBaseAdapter);
		mRecordSettingBaseAdapter.notifyDataSetChanged();
	}
	
	
	public class RecordSettingBaseAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		
		public RecordSettingBaseAdapter(Context mContext) {
			super();
			mInflater=LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mList.length;
		}

		@Override
		public Object getItem(int position) {
			return mList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String string=mList[position];
			ViewHolder onClickHolder;
			// Reuses recycled rows and keeps the TextView in the view's tag, so findViewById runs
			// only when a row is first inflated.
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
	 * Receives the zero-based index into ring_option of the tapped option.
	 */
	public interface RingSetting{
		public void setting(int position);
	}
}
