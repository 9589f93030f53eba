/*
 * Builds a shared page shell for fragments. onCreateView inflates a base layout and fills its
 * header and content slots from the subclass's layout ids. It then tints the action-bar controls
 * with the current level's color and hands the tree to onCreatePage. The left and right buttons
 * send menu and activities toggle signals through the AppModel singleton. An unseen-activities
 * indicator is set when the view is created, and a listener registered in onResume and removed in
 * onPause keeps it in step while the fragment is resumed.
 */
package de.pelmenix.app.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.signals.ActivitiesChangedEvent;
import de.pelmenix.app.signals.ActivitiesChangedListener;
import de.pelmenix.app.signals.ToggleActivitiesEvent;
import de.pelmenix.app.signals.ToggleMenuEvent;

import roboguice.util.Ln;

import swipe.lib.view.CustomTextView;

public abstract class BaseFragment  extends Fragment implements IBackPressed {

	/**
	 * Resolved from the current level each time the view is created, before onCreatePage runs, so
	 * subclasses can read it there.
	 */
	protected int baseColor;
	
	protected ViewGroup content;
	
	protected View contentView;
	protected View actionbarView;
	protected View actionbar;
	
	protected ImageView actionbarLeftButton;
	protected ImageView actionbarRightButton;

	protected CustomTextView actionbarTitle;
	
	public abstract int getHeaderLayout();
	public abstract int getContentLayout();
	public abstract void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	
	
	private ImageView acIndicator;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the returned tree becomes the fragment's view.
		final ViewGroup v = (ViewGroup) inflater.inflate(getBaseLayout(), null);
		content = (ViewGroup) v.findViewById(R.id.content);
		
		final AppModel appmodel = AppModel.instance();
		baseColor = getResources().getColor(appmodel.level.getColorResource());
		
		// Must come after content is looked up, because the content layout is inflated into that
		// group.
		inflateChildren(inflater, v);
		
		actionbar = v.findViewById(R.id.top_bar);
		// Semi-transparent white, with alpha 0x99.
		actionbar.setBackgroundColor(0x99ffffff);
		
		actionbarLeftButton = (ImageView) v.findViewById(R.id.actionBarLeftButton);
		if( actionbarLeftButton!=null){ 
			// MULTIPLY keeps the icon's shape and shades it toward the level color.
			actionbarLeftButton.setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
			actionbarLeftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					appmodel.toggleMenu.send(new ToggleMenuEvent.Builder().build());
				}
			});
		}

		actionbarRightButton = (ImageView) v.findViewById(R.id.actionBarRightButton);
		if( actionbarRightButton!=null){ 
			actionbarRightButton.setColorFilter(baseColor,PorterDuff.Mode.MULTIPLY);
			actionbarRightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					appmodel.toggleActivities.send(new ToggleActivitiesEvent.Builder().build());
				}
			});  
		}
		
		actionbarTitle = (CustomTextView) v.findViewById(R.id.actionbarTitle);
		if( actionbarTitle!=null)actionbarTitle.setTextColor(baseColor);

		// Subclasses see the filled header and content and the tinted controls here; the indicator
		// is looked up only afterwards.
		onCreatePage(inflater, v, savedInstanceState);
		
		acIndicator = (ImageView) v.findViewById(R.id.acIndicator);
		if( acIndicator!=null){
			acIndicator.setVisibility(AppModel.instance().hasUnseenActivities()?View.VISIBLE:View.GONE);	
		}

		return v;
	}
	
	protected void inflateChildren(LayoutInflater inflater, ViewGroup v) {
		// Inflating with a non-null root attaches the layout and returns that root, so
		// actionbarView is the actionbar group and contentView is the content group, not the
		// inflated children.
		actionbarView = inflater.inflate(getHeaderLayout(), (ViewGroup) v.findViewById(R.id.actionbar));
		contentView = inflater.inflate(getContentLayout(),content);
	}
	
	
	/**
	 * Called on each unseen-activities change while registered, and shows the indicator only while
	 * unseen activities exist.
	 */
	private ActivitiesChangedListener acListener = new ActivitiesChangedListener() {
		@Override
		public void receive(ActivitiesChangedEvent event) {
			Ln.d("UNSEEN CHANGED");
			if(BaseFragment.this.acIndicator!=null)BaseFragment.this.acIndicator.setVisibility(!AppModel.instance().hasUnseenActivities()?View.GONE:View.VISIBLE);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Registers only when the layout has an indicator; onPause uses the same check, so add and
		// remove stay paired.
		if( acIndicator!=null)AppModel.instance().unseenActivitiesChanged.add(acListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if( acIndicator!=null)AppModel.instance().unseenActivitiesChanged.remove(acListener);
	}
	
	/**
	 * Subclasses may return another shell, which must still contain the content, actionbar and
	 * top_bar ids used above.
	 */
	public int getBaseLayout() {
		return R.layout.basescreen;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
