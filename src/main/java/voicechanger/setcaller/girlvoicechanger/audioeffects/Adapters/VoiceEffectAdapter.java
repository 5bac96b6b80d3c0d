/*
 * Binds each EffectObject of the caller's list to an item_voice_effect row. It turns the row's
 * three controls into calls on one OnEffectListener. The adapter keeps the caller's list itself,
 * so changes to it, such as playing marks, show only when the list view rebinds its rows. With no
 * listener set, taps are ignored.
 */
package voicechanger.setcaller.girlvoicechanger.audioeffects.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import voicechanger.setcaller.girlvoicechanger.audioeffects.Object.EffectObject;
import voicechanger.setcaller.girlvoicechanger.audioeffects.R;

/**
 * Rows of the effects list: the effect's name, a play control that shows icon_pause while the
 * effect plays, and save and share controls. Taps go to the OnEffectListener.
 */
public class VoiceEffectAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list; its indices are the list view's positions.
     */
    private ArrayList<EffectObject> mListEffects;
    private OnEffectListener mOnEffectListener;

    /**
     * Callbacks for a row's controls, each given the effect bound to that row.
     */
    public interface OnEffectListener {
        void onPlayEffect(EffectObject mEffect);

        void onSaveEffect(EffectObject mEffect);

        void onShareEffect(EffectObject mEffect);
    }

    public VoiceEffectAdapter(Context mContext, ArrayList<EffectObject> mListEffects) {
        this.mContext = mContext;
        this.mListEffects = mListEffects;
    }

    public void setOnEffectListener(OnEffectListener mOnEffectListener) {
        this.mOnEffectListener = mOnEffectListener;
    }

    public int getCount() {
        return mListEffects.size();
    }

    public Object getItem(int position) {
        return mListEffects.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id only names the same effect while the list keeps
        // its order.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered. The text, icon and every listener are set
        // again below, so nothing from the row's old effect remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_voice_effect, parent, false);
        }
        final EffectObject mEffect = mListEffects.get(position);
        ((TextView) convertView.findViewById(R.id.txt_effect_name)).setText(mEffect.getName());
        ImageView mBtnPlay = convertView.findViewById(R.id.btn_play);
        // The icon reflects isPlaying only at the moment of binding.
        mBtnPlay.setImageResource(mEffect.isPlaying() ? R.drawable.icon_pause : R.drawable.icon_mic);
        View.OnClickListener mOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnEffectListener == null) {
                    return;
                }
                // Any control other than play or save is treated as share, so a new control needs
                // its own branch.
                if (v.getId() == R.id.btn_play) {
                    mOnEffectListener.onPlayEffect(mEffect);
                } else if (v.getId() == R.id.btn_save) {
                    mOnEffectListener.onSaveEffect(mEffect);
                } else {
                    mOnEffectListener.onShareEffect(mEffect);
                }
            }
        };
        mBtnPlay.setOnClickListener(mOnClick);
        convertView.findViewById(R.id.btn_save).setOnClickListener(mOnClick);
        convertView.findViewById(R.id.btn_share).setOnClickListener(mOnClick);
        return convertView;
    }
}
