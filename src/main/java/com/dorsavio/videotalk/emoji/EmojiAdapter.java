/*
 * Binds a list of emoji file names to image cells in a RecyclerView and loads each asset through
 * Picasso. A tap passes the tapped position on to the call screen that hosts the list.
 */
package com.dorsavio.videotalk.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsavio.videotalk.LiveVideoCallActivity;
import com.livetalk.videocall.livetalkfreevideochat.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The emoji picker of the call screen: images from assets/emojis; a tap sends the emoji.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    /**
     * Must be the LiveVideoCallActivity itself, because a tap casts it to that class; any other
     * context throws ClassCastException on the first tap.
     */
    private final Context context;
    private final List<String> emojis;

    public EmojiAdapter(Context context, List<String> emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmojiViewHolder(LayoutInflater.from(context).inflate(R.layout.emoji_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        // Picasso cancels a pending load into the same ImageView when a recycled holder is
        // rebound, so a cell does not end up showing an earlier row's image.
        Picasso.get().load("file:///android_asset/emojis/" + emojis.get(position)).into(holder.emojiImage);
        // The position is read at tap time instead of being captured at bind, so it stays correct
        // after items move. It is NO_POSITION (-1) while the holder is being removed.
        holder.itemView.setOnClickListener(view -> ((LiveVideoCallActivity) context).onEmojiSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        final ImageView emojiImage;

        EmojiViewHolder(View itemView) {
            super(itemView);
            emojiImage = itemView.findViewById(R.id.imgEmoji);
        }
    }
}
