package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;

/**
 * Pages of the image gallery: one zoomable image view per item, the page tagged "myview" + its
 * position so the activity can find it and load the image.
 */
public class CustomPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final ArrayList<Menu> menus;

    public CustomPagerAdapter(Activity activity, ArrayList<Menu> menus) {
        this.activity = activity;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.image_page, container, false);
        page.setTag("myview" + position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt after a removal, so every tag matches its position again. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /** Drops the item at the position from the shared list and its page from the pager. */
    public void removeView(int position) {
        menus.remove(position);
        notifyDataSetChanged();
    }
}
