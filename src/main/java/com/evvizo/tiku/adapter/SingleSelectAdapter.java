/*
 * Shows the options of a single-choice question, labelled A to H, with a chosen or unchosen icon
 * on each. checkedStates makes sure at most one option is selected, and getCheckedPosition reads
 * it back. Once a caller puts entries into the live map from getAnswers and refreshes, the correct
 * and wrong markers appear. From then on, taps no longer change the selection.
 */
package com.evvizo.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.widget.FontTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleSelectAdapter extends BaseAdapter {
	private List<String> options;
	// 用于记录每个选项的选中状态，并保证只可选一个
	private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	private Context context;
	/**
	 * Key true holds the correct option's index and key false holds the wrong chosen index. It is
	 * filled through getAnswers, and a size of 2 means both are present.
	 */
	private Map<Boolean, Integer> answers = new HashMap<Boolean, Integer>(); 
	
	public SingleSelectAdapter(Context context, List<String> options) {
		this.context = context;
		this.options = options;
		
		// Every index starts as false, so getView can unbox checkedStates.get(position). This only
		// holds if the options list does not grow after construction.
		for(int i = 0; i < options.size(); i++){
			checkedStates.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取选中选项的位置，没有选中时返回 -1
	 */
	public int getCheckedPosition(){
		// HashMap order does not matter here, because at most one value is true.
		for(int index : checkedStates.keySet()){
			if(checkedStates.get(index)){
				return index;
			}
		}
		
		return -1;
	}
	
	public Map<Boolean, Integer> getAnswers(){
		return answers;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.single_select_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.selectImage = (ImageView) convertView.findViewById(R.id.select_image);
			holder.label = (FontTextView) convertView.findViewById(R.id.select);
			holder.content = (FontTextView) convertView.findViewById(R.id.select_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only positions 0 to 7 get a letter and text. Any higher row keeps whatever its recycled
		// view showed before.
		switch (position) {
		case 0:
			holder.label.setText("A");
			holder.content.setText(options.get(0));
			break;
		case 1:
			holder.label.setText("B");
			holder.content.setText(options.get(1));
			break;
		case 2:
			holder.label.setText("C");
			holder.content.setText(options.get(2));
			break;
		case 3:
			holder.label.setText("D");
			holder.content.setText(options.get(3));
			break;
		case 4:
			holder.label.setText("E");
			holder.content.setText(options.get(4));
			break;
		case 5:
			holder.label.setText("F");
			holder.content.setText(options.get(5));
			break;
		case 6:
			holder.label.setText("G");
			holder.content.setText(options.get(6));
			break;
		case 7:
			holder.label.setText("H");
			holder.content.setText(options.get(7));
			break;

		default:
			break;
		}
		
		if(checkedStates.get(position))
		{
			holder.selectImage.setImageResource(R.drawable.choose);
		}
		else if(!checkedStates.get(position))
		{
			holder.selectImage.setImageResource(R.drawable.unchoose);
		}
		
		// Hidden first, because a recycled row may still show another row's marker.
		holder.image.setVisibility(View.GONE);
		if(answers.size() > 0){
			// With answers {true=2, false=0}, row 2 shows the correct icon and row 0 the wrong
			// icon. When answers has entries, this code assumes the key true is one of them.
			if(answers.get(true) == position){
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.true_answer);
			}
			
			if(answers.size() == 2){
				if(answers.get(false) == position){
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageResource(R.drawable.false_answer);
				}
			}
			
			// 答案已显示，点击不再改变选择
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}else{
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing every entry before setting one keeps the selection to a single
					// option. For example, tapping C after A leaves only C true.
					for(int key : checkedStates.keySet()){
						checkedStates.put(key, false);
					}
					
					checkedStates.put(position, true);
					SingleSelectAdapter.this.notifyDataSetChanged();
				}
			});
		}
		
		return convertView;
	}

	public final class ViewHolder{
		public ImageView image;
		public FontTextView label;
		public FontTextView content;
		public ImageView selectImage;
	}
}
