/*
 * Shows one list of menu items in a RecyclerView and fills it from events rather than from return
 * values. onCreateView picks a linear or grid layout, then asks one repository, chosen by the menu
 * type argument, to load the menu on a background thread; that repository posts a NavMenu to the
 * default EventBus. onNavMenuAvailable turns the matching menu into bundles and an adapter, then
 * requests each item's asset, and onAssetContentAvailable attaches each arriving AssetContent to
 * its bundle and refreshes the list. The fragment is registered on the bus only between onAttach
 * and onDetach, so events posted outside that window never reach it.
 */
package com.pelvalia.menulib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalia.mobileapilib.Repositories.AssetRepository;
import com.pelvalia.mobileapilib.Repositories.ContentGalleryRepository;
import com.pelvalia.mobileapilib.Repositories.MenuRepository;
import com.pelvalia.mobileapilib.models.AssetContent;
import com.pelvalia.mobileapilib.models.NavMenu;
import com.pelvalia.mobileapilib.models.NavMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A fragment representing a list of navigation menu items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnNavMenuItemSelectedListener}
 * interface.
 */
public class MenuItemFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Argument keys written by newInstance and read back in onCreate, so both sides must use the
     * same constants.
     */
    private static final String ARG_MENU_TYPE = "menu-type";
    private static final String ARG_MENU_KEY = "menu-key";

    private static final String NAV_MENU_KEY_EXTRA = "NavMenuKeyExtra";
    private static final String NAV_MENU_LIST_RESOURCE_ID_EXTRA = "NavMenuListResourceIdExtra";
    /**
     * Request key sent with every asset request from this class; onAssetContentAvailable ignores
     * AssetContent events carrying any other key. Every instance uses the same key, so an instance
     * also receives assets requested by others and keeps only those matching one of its own
     * bundles.
     */
    private static final String ASYNC_REQUEST_KEY = "MenuItemFragment";


    /**
     * Values accepted for the menu type argument; onCreateView starts a load for the first three,
     * and any other value loads nothing and leaves the list empty.
     */
    public static final String MENU_TYPE_NAV_MENU = "menu-type-nav-menu";
    public static final String MENU_TYPE_CONTENT_GALLERY_LIST = "menu-type-content-gallery-list";
    public static final String MENU_TYPE_CONTENT_GALLERY = "menu-type-content-gallery";
    public static final String MENU_TYPE_OFFER_COLLECTION = "menu-type-offer-collection";

    private String _menuType;
    private String _navMenuKey;
    private NavMenu _theMenu;
    /**
     * Number of list columns; 1 or less gives a single-column list.
     */
    private int _columnCount = 1;
    private OnNavMenuItemSelectedListener _listener;
    private RecyclerView _navMenuList;

    public MenuItemFragment() {
    }

    @SuppressWarnings("unused")

    public static MenuItemFragment newInstance(String menuType, String navMenuKey) {
        // Defaults to a single column.
        return newInstance(menuType, navMenuKey, 1);
    }

    /**
     * Values passed through the arguments Bundle rather than fields are restored by the system
     * when it recreates the fragment.
     */
    public static MenuItemFragment newInstance(String menuType, String navMenuKey, int columnCount) {
        MenuItemFragment fragment = new MenuItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_MENU_TYPE, menuType);
        args.putString(ARG_MENU_KEY, navMenuKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, which onCreateView treats like one column.
            _columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            _menuType = getArguments().getString(ARG_MENU_TYPE);
            _navMenuKey = getArguments().getString(ARG_MENU_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuitem_list, container, false);

        // Set the layout manager
        Context context = view.getContext();
        _navMenuList = (RecyclerView) view;
        // For example a column count of 3 gives a grid three spans wide, while 0 or 1 gives a
        // vertical linear list.
        if (_columnCount <= 1) {
            _navMenuList.setLayoutManager(new LinearLayoutManager(context));
        } else {
            _navMenuList.setLayoutManager(new GridLayoutManager(context, _columnCount));
        }

        // Switching on a null String throws NullPointerException, so a menu type argument is
        // required by this point.
        switch (_menuType) {
            case MENU_TYPE_NAV_MENU:
                // The repository call returns at once; the result comes back later through
                // onNavMenuAvailable.
                MenuRepository.getMenuAsync(getActivity(), _navMenuKey);
                break;

            case MENU_TYPE_CONTENT_GALLERY_LIST:
                ContentGalleryRepository.getGalleryMenuAsync(getActivity(), _navMenuKey);
                break;

            case MENU_TYPE_CONTENT_GALLERY:
                ContentGalleryRepository.getPageMenuAsync(getActivity(), _navMenuKey);
                break;

            default:
        }

        return view;
    }

    /**
     * With EventBus's default posting thread mode this runs on the repository's background thread,
     * which is why the view work is moved to the UI thread. Menus arriving before onCreateView has
     * stored the list are dropped.
     */
    @Subscribe
    public void onNavMenuAvailable(final NavMenu navMenu) {
        if (_navMenuList != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every registered fragment receives every posted NavMenu, so only the one
                    // whose key matches its own, ignoring case, builds a list from it.
                    if (navMenu.Key.equalsIgnoreCase(_navMenuKey)) {
                        _theMenu = navMenu;
                        List<NavMenuItemBundle> navMenuItemBundles = new ArrayList<>();
                        for (NavMenuItem navMenuItem : _theMenu.Items) {
                            navMenuItemBundles.add(new NavMenuItemBundle(navMenuItem));
                        }
                        // The adapter is given the same bundle list that onAssetContentAvailable
                        // later walks and updates.
                        MenuItemRecyclerViewAdapter adapter = new MenuItemRecyclerViewAdapter(_menuType, _navMenuKey, navMenuItemBundles, _listener);
                        _navMenuList.setAdapter(adapter);
                        for (final NavMenuItem item : _theMenu.Items) {
                            Bundle extras = new Bundle();
                            extras.putString(NAV_MENU_KEY_EXTRA, _navMenuKey);
                            extras.putInt(NAV_MENU_LIST_RESOURCE_ID_EXTRA, _navMenuList.getId());
                            // One request per item, each on its own thread; an item whose Asset is
                            // null gets no request and its row stays blank.
                            AssetRepository.getAssetContentAsync(getActivity(), item.Asset, ASYNC_REQUEST_KEY);
                        }
                    }
                }
            });
        }
    }

    @Subscribe
    public void onAssetContentAvailable(final AssetContent content) {
        if (_navMenuList != null) {
            if (content.getRequestKey().equalsIgnoreCase(ASYNC_REQUEST_KEY)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter's live bundle list is edited in place, and
                        // notifyDataSetChanged makes it rebind rows so the new image appears.
                        final MenuItemRecyclerViewAdapter adapter = (MenuItemRecyclerViewAdapter) _navMenuList.getAdapter();
                        for (NavMenuItemBundle bundle : adapter.getNavMenuItemBundles()) {
                            // Bundles are matched by asset container and name, both ignoring case,
                            // and the loop stops at the first match, so one event fills at most
                            // one bundle.
                            if (content.getAsset().Container.equalsIgnoreCase(bundle.getNavMenuItem().Asset.Container) &&
                                    content.getAsset().Name.equalsIgnoreCase(bundle.getNavMenuItem().Asset.Name)) {
                                bundle.setContent(content);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host fails here with a RuntimeException
        // before the fragment registers on the bus.
        if (context instanceof OnNavMenuItemSelectedListener) {
            _listener = (OnNavMenuItemSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnNavMenuItemSelectedListener");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _listener = null;
        // From here on no menu or asset events reach the fragment, including results from threads
        // still running.
        EventBus.getDefault().unregister(this);
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnNavMenuItemSelectedListener {
        /**
         * Called with the fragment's menu type and key plus the clicked item, so the host knows
         * which list the item came from.
         */
        void onNavMenuItemSelected(String navMenuType, String navMenuKey, NavMenuItem navMenuItem);
    }
}
