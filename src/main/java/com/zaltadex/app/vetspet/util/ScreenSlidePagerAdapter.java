/*
 * Pager adapter that builds each page's fragment from a mode number `id` fixed at construction: 1
 * builds package pages from a string, 2 pet pages, 3 category pages, 4 three fixed profile steps
 * sharing the pager, and 5 pet image pages. Each constructor fills only the fields its modes read.
 * Live fragments are tracked by position in a sparse array so callers can reach pages already
 * shown. The page count is NUM_PAGES, which callers may change later.
 */
package com.zaltadex.app.vetspet.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.miderex.healthcheck.bean.Pet;
import com.zaltadex.app.vetspet.Fragments.NewPetServicesFragment;
import com.zaltadex.app.vetspet.Fragments.OldViewPetFragment;
import com.zaltadex.app.vetspet.Fragments.PetImagesFragment;
import com.zaltadex.app.vetspet.Fragments.PetProfileFirstFragment;
import com.zaltadex.app.vetspet.Fragments.PetProfileSecondFragment;
import com.zaltadex.app.vetspet.Fragments.PetProfileThirdFragment;
import com.zaltadex.app.vetspet.Fragments.ViewPackageFragment;
import com.zaltadex.app.vetspet.Model.Category;
import com.zaltadex.app.vetspet.Model.MultiplePet;

import java.util.ArrayList;

public class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Pet> itemsList;
    private ArrayList<MultiplePet> image_list;
    private ArrayList<Category> catList;
    String data;
    int NUM_PAGES;
    int id;
    Bundle args;
    NonSwipeableViewPager viewPager;

    SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public ScreenSlidePagerAdapter(FragmentManager fm, int NUM_PAGES, int id, NonSwipeableViewPager viewPager) {
        super(fm);
        this.NUM_PAGES = NUM_PAGES;
        this.id = id;
        this.viewPager = viewPager;

    }

    public ScreenSlidePagerAdapter(FragmentManager fm, int NUM_PAGES, int id, String data) {
        super(fm);
        this.NUM_PAGES = NUM_PAGES;
        this.id = id;
        this.data = data;

    }

    /**
     * The raw list goes into one field chosen by id: 2 fills itemsList, 5 fills image_list, and
     * any other value fills catList, which only mode 3 reads.
     */
    public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList list, int id, int NUM_PAGES) {
        super(fm);
        this.id = id;
        if (id == 2) {
            this.itemsList = list;
        } else if (id == 5) {
            this.image_list = list;
            this.NUM_PAGES = NUM_PAGES;
        } else {
            this.catList = list;
        }
        this.NUM_PAGES = NUM_PAGES;
    }

    @Override
    public Fragment getItem(int position) {
        if (id == 1) {
            return ViewPackageFragment.instantiateFragment(data, position);
        } else if (id == 2) {
            return OldViewPetFragment.instantiateFragment(itemsList, position);
        } else if (id == 3) {
            return NewPetServicesFragment.instantiateFragment(catList, position);
        } else if (id == 4) {
            // Mode 4 ignores position-based data and maps positions 0, 1 and 2 to the three
            // profile steps, each given the pager so it can move it; any other position yields
            // null.
            switch (position) {
                case 0:
                    return PetProfileFirstFragment.instantiateFragment(viewPager);
                case 1:
                    return PetProfileSecondFragment.instantiateFragment(viewPager);
                case 2:
                    return PetProfileThirdFragment.instantiateFragment(viewPager);
                default:
                    return null;
            }
        } else if (id == 5) {
            return PetImagesFragment.instantiateFragment(image_list, position);
        }
        // An id outside 1 to 5 leaves every page null.
        return null;
    }

    /**
     * Only stores the count; the pager reads it through getCount after the adapter is notified of
     * a data change.
     */
    public void notifyPageCountChange(int count) {
        this.NUM_PAGES = count;
    }

    /**
     * Replaces the list that later mode 5 getItem calls pass to new image fragments; fragments
     * already built keep whatever they were given.
     */
    public void RefreshList(ArrayList<MultiplePet> list) {
        this.image_list = list;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may reuse an existing fragment for this position rather than call
        // getItem, so the one it returns is the one recorded.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for any position whose fragment is not currently instantiated.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    // Forces every page to be rebuilt when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;

    }
}
