/*
 * A list cell that shows one message as a chat bubble. The constructor calls initLayout, so the
 * views exist before any displayEvents call fills them. A message containing the "[ me ]" marker
 * is treated as the current user's own: the marker is cut off, the user's avatar is loaded and the
 * bubble shifts right. Other messages hide the avatar and the bubble shifts left.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.model.Messages;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

public final class AlertsCellView extends LinearLayout {
    private TextView tvMessage;
    private TextView tvDate;
    private LinearLayout unreadDot;
    private CardView chatLayer;
    private ImageView ivUser;

    public AlertsCellView(final Context context) {
        super(context);

        initLayout();
    }

    public void displayEvents(final Messages messages) {

        boolean isChatMe = false;
        // The check uses contains, but substring(6) removes the first six characters, which are
        // the six-character marker only when it opens the message; "[ me ]Hello" shows "Hello".
        if (messages.message.contains("[ me ]")) {
            isChatMe = true;
            tvMessage.setText(messages.message.substring(6));
        } else {
            tvMessage.setText(messages.message);
            isChatMe = false;
        }

        tvDate.setText("Posted: " + CommonUtils.timestampToSmartString(messages.sentDate));
        // A read message keeps the dot's space (INVISIBLE rather than GONE), so the text does not
        // shift between read and unread cells.
        unreadDot.setVisibility(messages.isRead ? INVISIBLE : VISIBLE);

        if(isChatMe) {
            ivUser.setVisibility(VISIBLE);
            // The placeholder is set before Glide loads asynchronously. The avatar URL is the base
            // image URL, then the user uuid, then ".jpg". The signature version becomes part of
            // Glide's cache key, so changing it forces a fresh fetch instead of a cached image.
            ivUser.setImageResource(R.drawable.ic_action_user);
            Glide.with(getContext())
                    .load(UserPreferences.getInstance().getBaseImageUrl()+UserPreferences.getInstance().getUuid()+".jpg")
                    .circleCrop()
                    .placeholder(R.drawable.ic_action_user)
                    .signature(new ObjectKey(UserPreferences.getInstance().getSignatureVersion()))
                    .into(ivUser);
        } else {
            ivUser.setVisibility(GONE);
        }


        // The cast works because the class extends LinearLayout, which gives LayoutParams the
        // LinearLayout type. Own messages get 40dp on the left and 8dp on the right; other
        // messages get the reverse.
        LayoutParams layoutParams = (LayoutParams) chatLayer.getLayoutParams();
        int margin40dp = CommonUtils.dpToPx(getContext(), 40);
        int margin8dp = CommonUtils.dpToPx(getContext(), 8);
        layoutParams.setMargins(isChatMe ? margin40dp : margin8dp,
                0, isChatMe ? margin8dp : margin40dp, 0);

        // Both branches set all four margins, so each display call overwrites the side chosen by
        // an earlier call. Reassigning the params and requesting layout makes the new margins take
        // effect.
        chatLayer.setLayoutParams(layoutParams);
        chatLayer.invalidate();
        chatLayer.requestLayout();
    }

    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.view_alerts_cell, this);
        chatLayer = findViewById(R.id.mainCardItem);
        tvMessage = findViewById(R.id.view_alerts_cell_tv_message);
        tvDate = findViewById(R.id.view_alerts_cell_tv_date);
        unreadDot = findViewById(R.id.view_alerts_cell_unread_dot);
        ivUser = findViewById(R.id.ivUser);
    }
}
