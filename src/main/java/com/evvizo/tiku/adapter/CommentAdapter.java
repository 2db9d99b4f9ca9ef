/*
 * Binds a list of WeiBoComment objects to comment_item rows. Each row shows the content with
 * unicode escapes decoded, the user's name, the formatted date and an avatar fetched through the
 * application's disk-backed ImageLoader. Rows are recycled through a ViewHolder stored in each
 * view's tag.
 */
package com.evvizo.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.evvizo.tiku.R;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.model.WeiBoComment;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.DateFormatter;
import com.evvizo.tiku.until.VolleyUility;
import com.evvizo.tiku.widget.CircleImageView;
import com.evvizo.tiku.widget.FontHTTextView;

import java.util.List;

/**
 * comment adapter
 *
 */
public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<WeiBoComment> comments;

    private ImageLoader imageLoader;

    public CommentAdapter(Context context, List<WeiBoComment> comments) {
        this.context = context;
        this.comments = comments;
        // TiKu.getInstance() is non-null only after the application's onCreate. The adapter must
        // therefore be constructed after startup, or this line throws.
        imageLoader = TiKu.getInstance().getDiskImageLoader();
    }

    public final class ViewHolder{
        public CircleImageView avatar;
        public FontHTTextView nameView;
        public FontHTTextView contentView;
        public FontHTTextView dateView;
    }

    @Override
    public int getCount() {
        // The list is read directly on every call. It must be non-null, and changes to it appear
        // only on the next redraw.
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // New rows are inflated against the parent with attachToRoot false, and their holder is
        // stored in the tag. Recycled rows get the holder back from the tag instead of looking
        // each view up again.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.comment_item, viewGroup, false);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) view.findViewById(R.id.header);
            holder.nameView = (FontHTTextView) view.findViewById(R.id.name);
            holder.dateView = (FontHTTextView) view.findViewById(R.id.data);
            holder.contentView = (FontHTTextView) view.findViewById(R.id.text);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.contentView.setText(CommonUtil.decodeUnicodeEscapes(comments.get(i).getContent()));
        holder.nameView.setText(comments.get(i).getUser().getName());
        holder.dateView.setText(DateFormatter.formatDate(comments.get(i).getDate()));
        // The avatar is requested only when the user has a header URL. The view's tag is set to
        // that URL before the request is issued, so the listener from VolleyUility is built on a
        // view already tagged with the current URL.
        if (comments.get(i).getUser().getHeader_url() != null)
        {
            holder.avatar.setTag(comments.get(i).getUser().getHeader_url());
            imageLoader.get(comments.get(i).getUser().getHeader_url(),
                    VolleyUility.getTagImageListener(holder.avatar));
        }
        return view;
    }
}
