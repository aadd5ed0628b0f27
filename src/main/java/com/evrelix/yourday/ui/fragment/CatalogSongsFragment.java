/*
 * Hosts the song catalog pages in a ViewPager, with a row of buttons acting as tabs, and routes
 * song list and search responses to the matching page. The full-version setting decides whether
 * five pages (catalog, playlist, favorite, history, media) are built or only catalog and playlist,
 * and the extra buttons are hidden in the short case. Button clicks move the pager. Each page
 * change disables the current page's button, then stores and reports its TypeCatalog. That stored
 * type decides which search results are accepted.
 */
package com.evrelix.yourday.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bz.kakaduapps.yourday.core.responses.CommonSearchSongListResponse;
import bz.kakaduapps.yourday.core.responses.CommonSongListResponse;

import com.evrelix.yourday.R;
import com.evrelix.yourday.core.SpHelper;
import com.evrelix.yourday.core.models.TypeCatalog;
import com.evrelix.yourday.ui.core.adapter.PagerCatalogAdapter;
import com.evrelix.yourday.ui.fragment.base.BaseFragment;
import com.evrelix.yourday.ui.fragment.base.BasePage;
import com.evrelix.yourday.ui.fragment.catalog.PageCatalog;
import com.evrelix.yourday.ui.fragment.catalog.PageCatalogFavorite;
import com.evrelix.yourday.ui.fragment.catalog.PageCatalogHistory;
import com.evrelix.yourday.ui.fragment.catalog.PageCatalogMedia;
import com.evrelix.yourday.ui.fragment.catalog.PageCatalogPlaylist;

public class CatalogSongsFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager pager;
    /**
     * The index order is fixed: 0 catalog, 1 playlist, 2 favorite, 3 history, 4 media. onClick,
     * onPageSelected and onUpdateList all rely on it.
     */
    private BasePage[] pages;
    private TypeCatalog type;

    private View btnCatalog;
    private View btnFavorite;
    private View btnHistory;
    private View btnMedia;
    private View btnPlaylist;

    public CatalogSongsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog_song, container, false);

        boolean fullVersion = SpHelper.isSettingsFull(getActivity());
        pager = (ViewPager)view.findViewById(R.id.view_pager);
        if(fullVersion){
            pages = new BasePage[]{new PageCatalog(), new PageCatalogPlaylist(), new PageCatalogFavorite(),
                    new PageCatalogHistory(), new PageCatalogMedia()};
        }else pages = new BasePage[]{new PageCatalog(), new PageCatalogPlaylist()};

        // A limit of 5 keeps every page's view alive while switching, so no page is rebuilt when
        // the user moves between them.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(new PagerCatalogAdapter(getChildFragmentManager(), pages));
        pager.setOnPageChangeListener(this);

        initButtons(view, fullVersion);

        return view;
    }

    private void initButtons(View view, boolean fullVersion){
        btnCatalog = view.findViewById(R.id.btn_song_catalog);
        btnCatalog.setOnClickListener(this);
        btnFavorite = view.findViewById(R.id.btn_song_favorite);
        btnFavorite.setOnClickListener(this);
        btnHistory = view.findViewById(R.id.btn_song_history);
        btnHistory.setOnClickListener(this);
        btnMedia = view.findViewById(R.id.btn_song_media);
        btnMedia.setOnClickListener(this);
        btnPlaylist = view.findViewById(R.id.btn_song_playlist);
        btnPlaylist.setOnClickListener(this);

        // Catalog is the first page, so its button starts disabled; onPageSelected sets every
        // button's state again later.
        btnCatalog.setEnabled(false);

        // Without the full version only the catalog and playlist buttons stay visible, matching
        // the two-page array.
        if(!fullVersion){
            btnFavorite.setVisibility(View.GONE);
            btnHistory.setVisibility(View.GONE);
            btnMedia.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_song_catalog:
                pager.setCurrentItem(0);
                break;
            case R.id.btn_song_playlist:
                pager.setCurrentItem(1);
                break;
            case R.id.btn_song_favorite:
                pager.setCurrentItem(2);
                break;
            case R.id.btn_song_history:
                pager.setCurrentItem(3);
                break;
            case R.id.btn_song_media:
                pager.setCurrentItem(4);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the button states and reports the type for the page shown on every resume,
        // including the first, when no page change has happened yet.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageSelected(int position) {
        btnPlaylist.setEnabled(position!=1);
        btnMedia.setEnabled(position!=4);
        btnHistory.setEnabled(position!=3);
        btnFavorite.setEnabled(position!=2);
        btnCatalog.setEnabled(position!=0);

        // Any position outside 0 to 4 falls back to CATALOG.
        TypeCatalog type = TypeCatalog.CATALOG;
        switch (position){
            case 0:
                type = TypeCatalog.CATALOG;
                break;
            case 1:
                type = TypeCatalog.PLAYLIST;
                break;
            case 2:
                type = TypeCatalog.FAVORITE;
                break;
            case 3:
                type = TypeCatalog.HISTORY;
                break;
            case 4:
                type = TypeCatalog.MULTIMEDIA;
                break;
        }
        this.type = type;
        // controlsCallback is inherited from BaseFragment and is notified only when it is set.
        if(controlsCallback!=null) controlsCallback.onSetCurrentTypeCatalogPage(type);
    }

    public void onUpdateList(CommonSongListResponse response){
        // A name that getByName doesn't resolve gives null, and the response is dropped.
        TypeCatalog type = TypeCatalog.getByName(response.getTypeList());
        if(type!=null){
            switch (type){
                // Each type goes to its fixed page index; for example, a FAVORITE response is
                // given to pages[2].
                case PLAYLIST:
                    pages[1].updateSongList(response);
                    break;
                case CATALOG:
                    pages[0].updateSongList(response);
                    break;
                case FAVORITE:
                    pages[2].updateSongList(response);
                    break;
                case HISTORY:
                    pages[3].updateSongList(response);
                    break;
                case MULTIMEDIA:
                    pages[4].updateSongList(response);
                    break;
            }
        }
    }

    public void onUpdateListSearch(CommonSearchSongListResponse response){
        TypeCatalog type = TypeCatalog.getByName(response.getTypeList());
        // A search result is applied only when its type equals the page shown, and it then goes to
        // that page. For example, a PLAYLIST result that arrives while the catalog page is shown
        // is dropped.
        if(type!=null && type == this.type) pages[pager.getCurrentItem()].updateSearchSongList(response);
    }

    public long getCurrentItemId(){
        // Returns whatever id the page currently shown reports.
        return pages[pager.getCurrentItem()].getCurrentItemId();
    }

    public TypeCatalog getCurrentType(){
        return type;
    }

    public void onSearchProcessCatalog(String search, int type){
        // The search always goes to the catalog page, whichever page is shown.
        pages[0].onSearchProcessCatalog(search, type);
    }
}
