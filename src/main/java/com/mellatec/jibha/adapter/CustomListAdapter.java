/*
 * Turns a list of Player objects into ranking rows for a ListView. The activity passes its list
 * in, and getView inflates or reuses a list_row view for each position. It fills in the picture,
 * name, score, rank label, award text and rank image from the player at that position. It greys
 * the row of the player whose FbId matches AssetLoader's Facebook ID.
 */
package com.mellatec.jibha.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mellatec.jibha.ParseLauncher;
import com.mellatec.jibha.R;
import com.mellatec.jibha.model.Player;

import helpers.AssetLoader;

import java.util.List;

public class CustomListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Player> playerItems;
    /**
     * Read from the ParseLauncher singleton at construction; getView fetches it again if this gave
     * null.
     */
    ImageLoader imageLoader = ParseLauncher.getInstance().getImageLoader();

    public CustomListAdapter(Activity activity, List<Player> playerItems) {
        this.activity = activity;
        this.playerItems = playerItems;
    }

    @Override
    public int getCount() {
        return playerItems.size();
    }

    @Override
    public Object getItem(int location) {
        return playerItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the activity once, on the first row drawn.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means no recycled row is available, so a new list_row is inflated.
        // Reused rows get every field, background included, set again below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row, null);

        if (imageLoader == null)
            imageLoader = ParseLauncher.getInstance().getImageLoader();
        NetworkImageView thumbNail = convertView
                .findViewById(R.id.thumbnail);
        TextView playername = convertView.findViewById(R.id.title);
        TextView score = convertView.findViewById(R.id.score);
        TextView ranktext = convertView.findViewById(R.id.ranktext);
        TextView gift = convertView.findViewById(R.id.gift);
        ImageView rankimage = convertView
                .findViewById(R.id.ranking);


        // getting player data for the row
        Player player = playerItems.get(position);

        // thumbnail image
        thumbNail.setImageUrl(player.getThumbnailUrl(), imageLoader);

        // player name
        playername.setText(player.getPlayerName());
        score.setText(String.valueOf(player.getScore()));
        // Positions 0 to 2 get no text and are marked by rankimage. Positions 3 to 9 show the
        // one-based rank padded to three characters, e.g. position 3 gives "  4" and position 9
        // gives " 10". Later positions are blank.
        ranktext.setText(position == 0 ? "" : position == 1 ? "" : position == 2 ? "" : position == 3 ? "  4" : position == 4 ? "  5" : position == 5 ? "  6" : position == 6 ? "  7" : position == 7 ? "  8" : position == 8 ? "  9" : position == 9 ? " 10" : "");
        // Only the first row gets award1; every other row shows award4.
        gift.setText(position == 0 ? R.string.award1:R.string.award4);
        rankimage.setImageResource(position == 0 ? R.drawable.rank1 : position == 1 ? R.drawable.rank2 : position == 2 ? R.drawable.rank3 : R.drawable.ranknull);

        // highlight the current user's row
        convertView.setBackgroundColor(player.getFbId().equals(AssetLoader.getFacebookID()) ? Color.GRAY : convertView.getResources().getColor(R.color.list_row_bg));

        return convertView;
    }


}
