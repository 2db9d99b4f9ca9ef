/*
 * Fills a list of news items, choosing one of four row layouts per item from its type code, sizing
 * images to the screen width, and loading pictures with Glide. getItemViewType and
 * getViewTypeCount keep each recycled row within the layout it was inflated with. getView
 * therefore builds and sizes views only for new rows, and rebinds text, pictures and the click
 * handler on every call. Tapping a row stores the item's content in Constant.contents and opens
 * ZiXunInforActivity with the item.
 */
package com.evvizo.tiku.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.evvizo.tiku.R;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.activity.ZiXunInforActivity;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.News;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.DateFormatter;
import com.evvizo.tiku.widget.FontHTTextView;
import com.evvizo.tiku.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter{

	/**
	 * Starts empty and is only appended to or cleared; the field itself is never reassigned.
	 */
	private List<News> newsList=new ArrayList<News>();
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * These constants double as view type ids, so they must stay within 0 to getViewTypeCount() -
	 * 1.
	 */
	final int TYPE_RIGHT_IMAGE = 0;  
    final int TYPE_LEFT_IMAGE = 1;
    final int TYPE_THREE_IMAGES = 2;  
    final int TYPE_FULL_IMAGE = 3;
    /**
     * imageWidth and imageHeight are scratch values, shared across rows and recomputed each time a
     * new row is inflated; they are meaningful only right after being set.
     */
    private int imageWidth;
	private int imageHeight;
	
	
	@SuppressWarnings("deprecation")
	public NewsAdapter(Context context){
		this.context=context;
		this.imageLoader = TiKu.getInstance().getDiskImageLoader();
	}
	/**
	 * Appends to the existing items rather than replacing them, then refreshes the list.
	 */
	public void addNews(List<News> newsList){
		this.newsList.addAll(newsList);
		notifyDataSetChanged();
	}
	/**
	 * Does not call notifyDataSetChanged, so the list view refreshes only on the next addNews or
	 * an outside notify; clearing and then adding gives a single refresh.
	 */
	public void clearNews(){
		this.newsList.clear();
	}

	@Override
	public int getCount() {
		return newsList==null?0:newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList==null?null:newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return newsList==null?0:position;
	}
	/** 
	 * 根据新闻类型返回对应的布局类型
	 */
	 @Override  
	 public int getItemViewType(int position) {
		// Type "2" gives TYPE_RIGHT_IMAGE, "3" gives TYPE_LEFT_IMAGE and "4" gives
		// TYPE_THREE_IMAGES; any other code falls through to TYPE_FULL_IMAGE.
		String type = newsList.get(position).getType();
		return type.equals("2")?TYPE_RIGHT_IMAGE:type.equals("3")?TYPE_LEFT_IMAGE:type.equals("4")?TYPE_THREE_IMAGES:TYPE_FULL_IMAGE;
	 } 
	@Override  
	public int getViewTypeCount() {  
	    // Must cover every value getItemViewType returns.
	    return 4;  
	} 

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 final NewsViewHolder holder;  
		 int type = getItemViewType(position);
		 if (convertView == null) {  
		     holder = new NewsViewHolder();
		     switch (type) {  
		     case TYPE_RIGHT_IMAGE:
		    	 convertView = LayoutInflater.from(context).inflate(R.layout.zixun_item2, parent,false);
		    	 holder.title=(FontHTTextView) convertView.findViewById(R.id.text);
		    	 holder.detail=(FontTextView) convertView.findViewById(R.id.detail);
			     holder.image=(ImageView) convertView.findViewById(R.id.image);
			     holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
				 // The image is a third of the screen width less a 12 margin, at a 20:13 aspect;
				 // the text gets what remains after the image and 40 more. At a width of 1080 that
				 // is a 356 by 231 image and 684 for the text.
				 imageWidth = (CommonUtil.getScreenWidth(context)-12)/3;
			     imageHeight = imageWidth * 13 /20;
			     setViewSize(holder.image, imageWidth, imageHeight);
			     setViewWidth(holder.title, CommonUtil.getScreenWidth(context)-40-imageWidth);
			     setViewWidth(holder.detail, CommonUtil.getScreenWidth(context)-40-imageWidth);
			     convertView.setTag(holder);
			     break;    			                 
		     case TYPE_LEFT_IMAGE:  
		    	 convertView = LayoutInflater.from(context).inflate(R.layout.zixun_item, parent,false);
		    	 holder.title=(FontHTTextView) convertView.findViewById(R.id.text);
			     holder.image=(ImageView) convertView.findViewById(R.id.image);
			     holder.detail=(FontTextView) convertView.findViewById(R.id.detail);
			     holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
				 // Same as the right-image row but with a 20 margin: at 1080, (1080 - 20) / 3 =
				 // 353 wide and 353 * 13 / 20 = 229 high.
				 imageWidth = (CommonUtil.getScreenWidth(context)-20)/3;
			     imageHeight = imageWidth * 13 /20;
			     setViewSize(holder.image, imageWidth, imageHeight);
			     setViewWidth(holder.title, CommonUtil.getScreenWidth(context)-40-imageWidth);
			     setViewWidth(holder.detail, CommonUtil.getScreenWidth(context)-40-imageWidth);
			     convertView.setTag(holder);
			     break;  
		     case TYPE_THREE_IMAGES:  
		    	 convertView = LayoutInflater.from(context).inflate(R.layout.zixun_item3, parent,false);
			     holder.title=(FontHTTextView) convertView.findViewById(R.id.text);
			     holder.image1=(ImageView) convertView.findViewById(R.id.img1);
			     holder.image2=(ImageView) convertView.findViewById(R.id.img2);
			     holder.image3=(ImageView) convertView.findViewById(R.id.img3);
			     // Three equal images across the width less 40: at 1080, 1040 / 3 = 346 wide and
			     // 224 high. Multiplying before dividing keeps the integer height from losing
			     // precision.
			     imageWidth = (CommonUtil.getScreenWidth(context)-20-20)/3;
			     imageHeight = imageWidth * 13 /20;
			     setViewSize(holder.image1, imageWidth, imageHeight);
			     setViewSize(holder.image2, imageWidth, imageHeight);
			     setViewSize(holder.image3, imageWidth, imageHeight);
			     holder.detail=(FontTextView) convertView.findViewById(R.id.detail);
			     convertView.setTag(holder);
			     break;
		     case TYPE_FULL_IMAGE:  
		    	 convertView = LayoutInflater.from(context).inflate(R.layout.zixun_item4, parent,false);
			     holder.title=(FontHTTextView) convertView.findViewById(R.id.text);
			     holder.image=(ImageView) convertView.findViewById(R.id.image);
			     // A single image spans the width less 40 at a 25:13 aspect; at 1080 it is 1040 by
			     // 540.
			     imageWidth = CommonUtil.getScreenWidth(context)-20-20;
			     imageHeight = imageWidth * 13 /25;
			     setViewSize(holder.image, imageWidth, imageHeight);
			     holder.detail=(FontTextView) convertView.findViewById(R.id.detail);
			     convertView.setTag(holder);
			     break;   
		     }
		 }  
		 else{  
		     holder = (NewsViewHolder) convertView.getTag();
		 }  
		 // Every layout shows the title and a detail line built from author, view count and
		 // formatted date; an empty author drops the author part.
		 switch(type){
		     case TYPE_RIGHT_IMAGE:
		     holder.title.setText(newsList.get(position).getTitle());
		     if(!newsList.get(position).getAuthor().equals(""))
		    	 holder.detail.setText(newsList.get(position).getAuthor()+"\t浏览量:"+newsList.get(position).getThrough()+"\t\t"+DateFormatter.formatDate(newsList.get(position).getDate()));
		     else
		    	 holder.detail.setText("浏览量："+newsList.get(position).getThrough()+"\t\t"+DateFormatter.formatDate(newsList.get(position).getDate()));
		     // An item without pictures loads none; only a non-empty list is indexed with get(0).
		     if(!newsList.get(position).getPic().isEmpty()&&context != null)
		    	 Glide.with(context).load(newsList.get(position).getPic().get(0)).placeholder(R.drawable.loading).error(R.drawable.error).into(holder.image);  // 占位，正在加载时显示的图片。 错误时显示的图片
		     break;
		 case TYPE_LEFT_IMAGE:
		     holder.title.setText(newsList.get(position).getTitle());
		     if(!newsList.get(position).getAuthor().equals(""))
		    	 holder.detail.setText(newsList.get(position).getAuthor()+"\t浏览量:"+newsList.get(position).getThrough()+"\t\t"+DateFormatter.formatDate(newsList.get(position).getDate()));
		     else
		    	 holder.detail.setText("浏览量:"+newsList.get(position).getThrough()+"\t\t"+DateFormatter.formatDate(newsList.get(position).getDate()));
		     if(!newsList.get(position).getPic().isEmpty()&&context != null)
		    	 Glide.with(context).load(newsList.get(position).getPic().get(0)).placeholder(R.drawable.loading).error(R.drawable.error).into(holder.image);  // 占位，正在加载时显示的图片。 错误时显示的图片
		     break;
		 case TYPE_THREE_IMAGES:
		     holder.title.setText(newsList.get(position).getTitle());
		     if(!newsList.get(position).getAuthor().equals(""))
		    	 holder.detail.setText(newsList.get(position).getAuthor()+"\t浏览量:"+newsList.get(position).getThrough()+"\t\t"+DateFormatter.formatDate(newsList.get(position).getDate()));
		     else
		    	 holder.detail.setText("浏览量:"+newsList.get(position).getThrough()+"\t\t"+DateFormatter.formatDate(newsList.get(position).getDate()));
		     if(!newsList.get(position).getPic().isEmpty()){
		    	 if(context != null)
		    		 Glide.with(context).load(newsList.get(position).getPic().get(0)).placeholder(R.drawable.loading).error(R.drawable.error).into(holder.image1);  // 占位，正在加载时显示的图片。 错误时显示的图片
		    	 // Image slots 2 and 3 load only when the item has that many pictures. Otherwise they
		    	 // are cleared, so a recycled row does not keep the pictures it showed before.
		    	 if(newsList.get(position).getPic().size()>1){
		    		 if(context != null)
		    			 Glide.with(context).load(newsList.get(position).getPic().get(1)).placeholder(R.drawable.loading).error(R.drawable.error).into(holder.image2);  // 占位，正在加载时显示的图片。 错误时显示的图片
		    	 }else{
		    		 // Glide.clear cancels any load still pending for this view before the
		    		 // drawable is emptied, so a late result for the old item cannot land in it.
		    		 Glide.clear(holder.image2);
		    		 holder.image2.setImageDrawable(null);
		    	 }
		    	 if(newsList.get(position).getPic().size()>2){
		    		 if(context != null)
		    			 Glide.with(context).load(newsList.get(position).getPic().get(2)).placeholder(R.drawable.loading).error(R.drawable.error).into(holder.image3);  // 占位，正在加载时显示的图片。 错误时显示的图片
		    	 }else{
		    		 Glide.clear(holder.image3);
		    		 holder.image3.setImageDrawable(null);
		    	 }
		     }
		     		     
		     break; 
		 case TYPE_FULL_IMAGE:
		     holder.title.setText(newsList.get(position).getTitle());
		     if(!newsList.get(position).getAuthor().equals(""))
		    	 holder.detail.setText(newsList.get(position).getAuthor()+"\t浏览量:"+newsList.get(position).getThrough()+"\t\t"+DateFormatter.formatDate(newsList.get(position).getDate()));
		     else
		    	 holder.detail.setText("浏览量:"+newsList.get(position).getThrough()+"\t\t"+DateFormatter.formatDate(newsList.get(position).getDate()));
		     if(!newsList.get(position).getPic().isEmpty()&&context != null)
		    	 Glide.with(context).load(newsList.get(position).getPic().get(0)).placeholder(R.drawable.loading).error(R.drawable.error).into(holder.image);  // 占位，正在加载时显示的图片。 错误时显示的图片
		     break;
		 }
		 // Set again on every bind so the captured position matches the item the row now shows.
		 // Constant.contents is assigned before the activity starts, so it holds this item's
		 // content when the new screen opens.
		 convertView.setOnClickListener(new View.OnClickListener(){
		    	@Override
		    	public void onClick(View v) {
					Intent intent=new Intent(context,ZiXunInforActivity.class);
					intent.putExtra("news", newsList.get(position));
					Constant.contents = newsList.get(position).getContent();
					context.startActivity(intent);
				}
			});
		return convertView;
	}
	/**
	 * Changes the layout params the view already has, so the view must have been inflated with a
	 * parent, which gives it params of that parent's type.
	 */
	private void setViewSize(View v, int width, int height) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = height;
		params.width = width;
		v.setLayoutParams(params);
	}
	
	private void setViewHeight(View v, int height) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = height;
		v.setLayoutParams(params);
	}

	private void setViewWidth(View v, int width) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.width = width;
		v.setLayoutParams(params);
	}
	/**
	 * One holder type serves all four layouts; each layout fills only the fields it has, and the
	 * three-image layout uses image1 to image3 instead of image.
	 */
	public final class NewsViewHolder {
        public FontHTTextView title;
        public FontTextView detail;
        public ImageView image;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public RelativeLayout relativeLayout;
    }


}
