// Address selector (chihane.jdaddressselector, not served by a registry); its data is src/main/assets/address.json.
package chihane.jdaddressselector;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that picks province, city, county and street in turn from assets/address.json.
 * A tab per level goes back to that level. Cancel and the back key call CancelInterface.cancel().
 */
public class BottomDialog extends Dialog {
    /** Key of each level's children in address.json; streets are plain names. */
    private static final String[] CHILDREN = {"cities", "counties", "streets"};

    /**
     * Used both to build every view and adapter and, in loadAddresses, to open the asset.
     */
    private final Context context;
    /**
     * Entries shown at each level. Index 0 is the provinces array from the file. Index i+1 is set
     * in select to the children of the entry picked at level i, so a slot is filled before any tab
     * can show it.
     */
    private final JSONArray[] levelItems = new JSONArray[4];
    /**
     * Name chosen at each level. select nulls every slot after the one it fills, so a deeper
     * choice made before going back through a tab never reaches the listener.
     */
    private final String[] picked = new String[4];
    private final LinearLayout tabs;
    private final ListView list;
    /**
     * Level now shown, from 0 to 3; select indexes levelItems and picked with it.
     */
    private int level;
    /**
     * May stay null, in which case a finished selection goes nowhere.
     */
    private OnAddressSelectedListener listener;

    public BottomDialog(Context context, int themeResId, final CancelInterface cancelInterface) {
        super(context, themeResId);
        this.context = context;
        // The whole file is read and parsed here, on the calling thread, before any view exists; a
        // failure ends construction with IllegalStateException.
        levelItems[0] = loadAddresses(context);
        // Pixels per dp. At density 3.0 the 300 dp list is 900 px tall and the 12 dp padding is 36
        // px.
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = text("所在地区", dp);
        // Width 0 with weight 1 gives the title all the width the cancel label leaves, which
        // pushes that label to the right edge.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView cancel = text("取消", dp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards to cancelInterface; nothing here dismisses the dialog.
                cancelInterface.cancel();
            }
        });
        bar.addView(cancel);
        root.addView(bar);
        tabs = new LinearLayout(context);
        root.addView(tabs);
        list = new ListView(context);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        root.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, (int) (300 * dp));

        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        // Runs when the dialog is cancelled, as by the back key, but not on a plain dismiss().
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelInterface.cancel();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Needs the list and tabs built above, since it fills both.
        showLevel(0);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the asset into memory in 4096-byte chunks, decodes it as UTF-8 and parses the top
     * level as one JSON array of provinces. Read and parse errors are both wrapped in
     * IllegalStateException.
     */
    private static JSONArray loadAddresses(Context context) {
        try {
            InputStream in = context.getAssets().open("address.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream and may fill less than the buffer, so only n bytes
            // are copied each time.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("assets/address.json unreadable", e);
        }
    }

    private TextView text(String s, float dp) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(15);
        tv.setTextColor(Color.BLACK);
        int pad = (int) (12 * dp);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static String nameOf(JSONArray items, int level, int position) {
        // Streets (level 3) are plain strings; earlier levels are objects whose "name" is read,
        // and a missing name gives "" from optString.
        return level == 3 ? items.optString(position) : items.optJSONObject(position).optString("name");
    }

    /**
     * Rebuilds the list from levelItems[newLevel] and adds one tab for each level up to it.
     * Earlier tabs show their picked name in black; the current one shows "请选择" in red. Example:
     * at level 2, tapping the city tab lists the cities again, with the tabs province and "请选择".
     */
    private void showLevel(int newLevel) {
        level = newLevel;
        JSONArray items = levelItems[level];
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            names.add(nameOf(items, level, i));
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        float dp = context.getResources().getDisplayMetrics().density;
        tabs.removeAllViews();
        for (int i = 0; i <= level; i++) {
            // Copied to a final local so that each click listener keeps its own level.
            final int tabLevel = i;
            TextView tab = text(i < level ? picked[i] : "请选择", dp);
            tab.setTextColor(i < level ? Color.BLACK : Color.RED);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
            tabs.addView(tab);
        }
    }

    private void select(int position) {
        JSONArray items = levelItems[level];
        picked[level] = nameOf(items, level, position);
        // Without this, picking a new city after going back would still report the county picked
        // under the old one.
        for (int i = level + 1; i < 4; i++) {
            picked[i] = null;
        }
        // CHILDREN[level] maps 0 to "cities", 1 to "counties" and 2 to "streets". Level 3 has no
        // children, so picking a street always ends the selection.
        JSONArray children = level < 3 ? items.optJSONObject(position).optJSONArray(CHILDREN[level]) : null;
        // A missing or empty children array also ends it: a city with an empty "counties" array is
        // reported with a null county and a null street.
        if (children != null && children.length() > 0) {
            levelItems[level + 1] = children;
            showLevel(level + 1);
            return;
        }
        if (listener == null) {
            return;
        }
        // picked[0] is never cleared, so province always has a name here.
        Province province = new Province();
        province.name = picked[0];
        City city = null;
        if (picked[1] != null) {
            city = new City();
            city.name = picked[1];
        }
        County county = null;
        if (picked[2] != null) {
            county = new County();
            county.name = picked[2];
        }
        Street street = null;
        if (picked[3] != null) {
            street = new Street();
            street.name = picked[3];
        }
        // The dialog stays open at the same level after this call.
        listener.onAddressSelected(province, city, county, street);
    }
}
