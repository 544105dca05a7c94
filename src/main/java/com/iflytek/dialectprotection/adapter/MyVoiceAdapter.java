/*
 * Binds voice recordings into swipeable list rows and manages playback inside the rows. Each row
 * shows update time, duration and category. Share and delete taps go to listeners set by the host,
 * tapping the content opens RemarkActivity with the voice, and the play button toggles the shared
 * AudioPlayer. playingPosition marks the one row that shows the pause icon, and starting or
 * finishing playback redraws every row so the icons follow it.
 */
package com.iflytek.dialectprotection.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.activities.remark.RemarkActivity;
import com.iflytek.dialectprotection.app.AppsApplication;
import com.iflytek.dialectprotection.bean.VoiceLibraryInfo;
import com.iflytek.dialectprotection.file.AudioPlayer;
import com.iflytek.dialectprotection.file.NetworkUtils;
import com.iflytek.dialectprotection.view.ToastUtil;

import java.util.List;

public class MyVoiceAdapter extends BaseQuickAdapter {
    private DeleteClickListener deleteListener;
    private ShareClickListener shareListener;
    /**
     * Adapter position of the row whose audio is playing, or -1 when nothing plays; changed by
     * play taps, playback completion and setPlayingPosition.
     */
    private int playingPosition = -1;

    public MyVoiceAdapter(@Nullable List data) {
        super(R.layout.item_swipeable,data);
    }


    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every data item must be a VoicesBean; any other type fails this cast.
        bindVoiceItem(holder, (VoiceLibraryInfo.BizBean.VoicesBean) item);
    }

    protected void bindVoiceItem(final BaseViewHolder holder, final VoiceLibraryInfo.BizBean.VoicesBean voice) {
        // Items with no link are bound too, so a recycled holder keeps no texts or listeners of an
        // earlier item.
        if (voice == null)
            return;

        holder.setText(R.id.updateTime, voice.getUpdateTime());
        // A resource id of -1 shows the time in orange-red and hides the share button; voices with
        // that id also skip the network check when played.
        if (voice.getResId() == -1) {
            holder.setTextColor(R.id.updateTime, Color.parseColor("#D94D11"));
            holder.setVisible(R.id.listShare, false);
        } else {
            holder.setTextColor(R.id.updateTime, Color.parseColor("#999999"));
            holder.setVisible(R.id.listShare, true);
        }

        holder.setText(R.id.duration, String.format("%ds", voice.getSeconds()));

        // The link stored as the play button's tag is read back as the playback source in its
        // click listener.
        holder.setTag(R.id.listPlayControl, voice.getLink());
        // The icon is set on every bind so a recycled row never keeps another row's pause icon.
        if (playingPosition == holder.getAdapterPosition()) {
            holder.setImageResource(R.id.listPlayControl, R.drawable.list_btn_pause);
        }
        else {
            holder.setImageResource(R.id.listPlayControl,R.drawable.list_btn_play);
        }
        holder.setText(R.id.categoryTheme, String.format("%s | %s", voice.getCtg(), voice.getSubject()));
        // The resource id stored on the delete button's tag is cast to Integer and unboxed for
        // onDeleteClick.
        holder.setTag(R.id.delete, voice.getResId());
        holder.getView(R.id.listShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareListener != null) {
                    shareListener.onShareClick();
                }
            }
        });
        holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // correct after earlier rows are removed.
                    deleteListener.onDeleteClick((Integer) view.getTag(),holder.getAdapterPosition(), voice.getLink(),holder);
                }
            }
        });
        holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.getContext().startActivity(new Intent(view.getContext(), RemarkActivity.class).putExtra("voiceInfo", (Parcelable) voice));
            }
        });
        holder.getView(R.id.listPlayControl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voices with any id other than -1 need an available network to play; otherwise a
                // toast is shown and nothing changes.
                if (voice.getResId() != -1 && !NetworkUtils.isNetworkAvailable(AppsApplication.getAppContext())) {
                    ToastUtil.show(AppsApplication.getAppContext(), "网络开小差了,请检查网络");
                    return;
                }
                // Tapping the playing row pauses and resets only this row's icon. Tapping any
                // other row records it as playing and redraws all rows, so the previous row's
                // pause icon reverts to play.
                if (playingPosition == holder.getAdapterPosition()) {
                    AudioPlayer.getInstance().pause();
                    playingPosition = -1;
                    holder.setImageResource(R.id.listPlayControl, R.drawable.list_btn_play);
                }
                else {
                        playingPosition = holder.getAdapterPosition();
                        AudioPlayer.getInstance().play((String) view.getTag(), new AudioPlayer.CompletionListener() {
                            @Override
                            public void onComplete() {
                                // On completion the position is cleared and all rows are redrawn
                                // so the pause icon turns back to play.
                                playingPosition = -1;
                                notifyDataSetChanged();
                            }
                        });
                    notifyDataSetChanged();
                }


            }
        });
    }

    public void addVoices(List<VoiceLibraryInfo.BizBean.VoicesBean> voices) {
        addData(voices);
    }

    public void removeVoice(int position) {
        remove(position);
    }

    public void setDeleteListener(DeleteClickListener listener) {
        this.deleteListener = listener;
    }

    public void setShareListener(ShareClickListener listener) {
        this.shareListener = listener;
    }

    public interface DeleteClickListener {

        void onDeleteClick(int voiceId, int voicePosition, String voicePath,BaseViewHolder holder);
    }

    public interface ShareClickListener {

        void onShareClick();
    }

    /**
     * Only stores the value; rows show the change the next time they are bound.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

}
