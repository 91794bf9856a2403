/*
 * Shows tool entries parsed from a JSON array, each row with an asset icon and a title. setItems
 * turns entries into ToolItem objects and appends them. getView inflates a new row, loads the icon
 * from gmu/gmu_icon/<name>.png, scales it to a 28dp height and hides the divider on the last row.
 */
package com.wellebex.keyboardgmu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.keyboardgmu.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolListAdapter extends BaseAdapter {
    /**
     * Never replaced, so each setItems call adds to the entries already present.
     */
    private ArrayList<ToolItem> items = new ArrayList();
    private Context context;

    public ToolListAdapter(Context context) {
        this.context = context;
    }

    // Scales the icon to a height of 28dp, keeping its aspect ratio
    private Bitmap scaleIcon(Bitmap bitmap) {
        if(bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // For example, a 60x40 bitmap at density 2.0 gives targetHeight 56 and scale 1.4, so
            // the result is 84x56.
            int targetHeight = (int)(28.0F * this.context.getResources().getDisplayMetrics().density);
            float scale = targetHeight / (height * 1.0F);
            if(scale != 1.0F) {
                int targetWidth = (int)(width * scale);
                // Rounding can give a width of 0, which createScaledBitmap does not accept, so at
                // least 1 pixel is kept.
                if(targetWidth <= 0) {
                    targetWidth = 1;
                }

                bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            }
        }

        return bitmap;
    }

    /**
     * Returns null when the asset cannot be opened or decoded; a null name formats as "null.png".
     * ARGB_4444 asks for 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private Bitmap loadIcon(String iconName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        InputStream stream = null;

        Bitmap bitmap;
        try {
            stream = this.context.getApplicationContext().getAssets().open(String.format("gmu/gmu_icon/%s.png", new Object[]{iconName}));
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both the success path and the failure path.
            if(stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return bitmap;
    }

    /**
     * Each object's title, action and icon are copied when present and left null otherwise. An
     * entry that is not an object makes getJSONObject throw, and the break then skips every entry
     * after it while keeping the earlier ones.
     */
    public void setItems(JSONArray array) {
        int length;
        if(array != null) {
            length = array.length();
            if(length != 0) {
                for(int index = 0; index < length; ++index) {
                    try {
                        if(array.getJSONObject(index) instanceof JSONObject) {
                            JSONObject itemJson = array.getJSONObject(index);
                            ToolItem item = new ToolItem(this);
                            if(itemJson.has("title")) {
                                item.title = itemJson.getString("title");
                            }

                            if(itemJson.has("action")) {
                                item.action = itemJson.getString("action");
                            }

                            if(itemJson.has("icon")) {
                                item.icon = itemJson.getString("icon");
                            }

                            this.items.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }

        // Listeners are notified only when some entries exist.
        if(this.items != null && this.items.size() != 0) {
            this.notifyDataSetChanged();
        }

    }

    public int getCount() {
        return this.items != null?this.items.size():0;
    }

    public Object getItem(int position) {
        // Positions outside 0 to getCount()-1 return null rather than throwing.
        return position <= this.getCount() - 1 && position > -1?this.items.get(position):null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are not reused: every call inflates a layout and decodes its icon from assets again.
     */
    public View getView(int position, View view, ViewGroup parent) {
        view = View.inflate(this.context, R.layout.hlkb_select_tool_item, null);
        ImageView iconView = (ImageView)view.findViewById(R.id.icon);
        TextView titleView = (TextView)view.findViewById(R.id.title);
        View divider = view.findViewById(R.id.didver);
        Bitmap icon = this.loadIcon(this.items.get(position).icon);
        if(icon != null) {
            icon = this.scaleIcon(icon);
            iconView.setImageBitmap(icon);
        }

        titleView.setText(this.items.get(position).title);
        // The last row hides its divider; every other row shows it.
        if(position == this.getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
