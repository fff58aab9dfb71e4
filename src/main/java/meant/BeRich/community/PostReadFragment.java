/*
 * Shows one community post with its replies and lets the signed-in user reply (text and/or an
 * emoticon, optionally to another reply), report or delete replies, and edit or delete the post.
 * newInstance puts the Post into AppGlobals under a string key; onCreateView pops it, renders it
 * with updatePost and starts getReplys, whose result reaches the adapter through setList. The
 * reply target fields are set by setReplyTo, read by sendReply and cleared by removeReplyTo.
 * onCreateView changes the host activity's toolbar, tabs, ad and up button, and onDetach puts them
 * back, so the two must stay paired.
 */
package meant.BeRich.community;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

import meant.BeRich.MainTabFragment;
import meant.BeRich.R;
import meant.BeRich.util.AppGlobals;
import meant.BeRich.util.DividerItemDecoration;

/**
 * Expects the host activity to be an AppCompatActivity with appbar, toolbar, tabs, ad_view and
 * container views, and AppGlobals to be initialised; the lifecycle methods dereference these
 * without null checks.
 */
public class PostReadFragment extends Fragment {

	public EditText input_reply;

	/**
	 * Visibility of this wrapper is what sendReply checks to decide whether selectedEmoticonUrl
	 * goes into the reply, so hiding it is enough to drop a chosen emoticon.
	 */
	RelativeLayout selectedEmoticonWrapper;
	ImageView selectedEmoticonView;
	String selectedEmoticonUrl;

	/**
	 * Filled from the data holder in onCreateView; updatePost, getReplys and sendReply all
	 * dereference it.
	 */
	public Post post;
	/**
	 * Its getData() list is changed directly by setList and sendReply, and is kept in hierarchy
	 * order.
	 */
	public ReplyAdapter customAdapter;
	public RecyclerView listView;

	public EmoticonAdapter emoticonAdapter;
	public RecyclerView emoticonView;


	private View rootView;
	private AppBarLayout appBar;
	/**
	 * Toolbar scroll flags and app bar Y saved in onCreateView before they are overridden;
	 * onDetach restores both.
	 */
	private int savedScrollFlags;
	private float savedAppBarY;

	public MenuItem btnWrite;

	/**
	 * Reply target: all three are null for a top-level reply; replyHierarchy is the parent's key
	 * that the new reply's key extends.
	 */
	String replyToUid;
	String replyToNickname;
	String replyHierarchy;
	/**
	 * Held in a field so the success callback can insert it into the list; the send button stays
	 * disabled until the write ends, so it isn't replaced by a second send mid-write.
	 */
	private Reply pendingReply;

	public PostReadFragment() { }

	/**
	 * Only the string key from putDataHolder goes into the Bundle, not the Post itself;
	 * onCreateView hands that key to popDataHolder to get the object back.
	 */
	public static PostReadFragment newInstance(Post post) {
		PostReadFragment fragment = new PostReadFragment();

		Bundle args = new Bundle();
		args.putString("POST", AppGlobals.putDataHolder(post));

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onPrepareOptionsMenu runs and can hide the activity's edit button.
		setHasOptionsMenu(true);
		if(getActivity() != null && ((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		Bundle args = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_reading, container, false);

		appBar = getActivity().findViewById(R.id.appbar);
		Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		savedScrollFlags = params.getScrollFlags();
		// With no flags the toolbar stays put while this post is scrolled.
		params.setScrollFlags(0); // no flag

		// Y is read before setExpanded forces the bar fully open, so onDetach can return it to
		// where it was.
		savedAppBarY = appBar.getY();
		appBar.setExpanded(true, false);

		TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
		tabLayout.setVisibility(View.GONE);

		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (getArguments() != null) {
			// Must run before updatePost, which reads post.
			this.post = (Post) AppGlobals.popDataHolder(getArguments().getString("POST"));
		}

		getActivity().setTitle(R.string.tab_community);

		updatePost();

		listView = (RecyclerView) rootView.findViewById(R.id.replysList);
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		listView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

		// The adapter starts empty; getReplys fills it asynchronously.
		ArrayList<Reply> replys = new ArrayList<>();
		customAdapter = new ReplyAdapter(replys, getActivity(), this);
		listView.setAdapter(customAdapter);

		getReplys();

		Button send_reply = rootView.findViewById(R.id.send_reply);
		send_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReply();
			}
		});

		Chip label_reply_to = rootView.findViewById(R.id.label_reply_to);
		label_reply_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeReplyTo();
			}
		});

		ImageView more_btn = rootView.findViewById(R.id.more_btn);

		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(getActivity(), v);
				MenuInflater inflater = getActivity().getMenuInflater();
				inflater.inflate(R.menu.menu_post, popup.getMenu());

				// Only the author or an admin may delete or edit the post
				if(AppGlobals.firebaseAuth.getCurrentUser() == null || AppGlobals.firebaseAuth.getCurrentUser().isAnonymous() ||
						(!post.getUid().equals(AppGlobals.firebaseAuth.getCurrentUser().getUid()) && AppGlobals.userInfo.getLevel()>1L)){
					// Hides the first two items of menu_post by position, so the menu resource
					// must keep delete and update there. They are hidden when signed out,
					// anonymous, or viewing another user's post with userInfo level above 1; level
					// 1 or lower counts as admin, as in sendReply.
					popup.getMenu().getItem(0).setVisible(false);
					popup.getMenu().getItem(1).setVisible(false);
				}

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch(item.getItemId()){
							case R.id.menu_delete:
								new AlertDialog.Builder(getActivity())
										.setMessage(getActivity().getString(R.string.msg_confirm_delete))
										.setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												deletePostExecute();
											}
										})
										.setNegativeButton(getActivity().getString(R.string.no), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												dialog.cancel();
											}
										})
										.show();
								break;

							case R.id.menu_update:
								// Added on top of container with a back-stack entry, so back
								// returns here; this fragment is not removed, and onDetach is not
								// run by this transaction.
								WritingFragment writingFragment = WritingFragment.newInstance(post);
								FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_left);
								transaction.add(R.id.container, writingFragment, "writing");
								transaction.addToBackStack(null);
								transaction.commit();
								break;
						}
						return false;
					}
				});
				popup.show();
			}
		});

		selectedEmoticonView = rootView.findViewById(R.id.selected_emoticon);

		ArrayList<String> emoticon = new ArrayList<>();
		// Empty until toggleEmoticonView loads the list the first time the panel opens.
		emoticonAdapter = new EmoticonAdapter(emoticon, getActivity(), this);
		selectedEmoticonWrapper = rootView.findViewById(R.id.selected_emoticon_wrapper);

		emoticonView = rootView.findViewById(R.id.emoticon_view);

		// Wrapping rows let emoticons of any size flow into a grid.
		FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(rootView.getContext());
		layoutManager.setFlexWrap(FlexWrap.WRAP);
		layoutManager.setFlexDirection(FlexDirection.ROW);
		layoutManager.setAlignItems(AlignItems.FLEX_START);
		emoticonView.setLayoutManager(layoutManager);
		emoticonView.setAdapter(emoticonAdapter);

		MaterialButton emoticon_btn = rootView.findViewById(R.id.emoticon_btn);
		emoticon_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleEmoticonView();
			}
		});

		ImageView close_selected_emoticon = rootView.findViewById(R.id.close_selected_emoticon);
		close_selected_emoticon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is left as is; sendReply ignores it while the wrapper is hidden.
				selectedEmoticonWrapper.setVisibility(View.GONE);
			}
		});

		input_reply = rootView.findViewById(R.id.input_reply);
		input_reply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Keeps the keyboard and the emoticon panel from both being open.
				if(hasFocus && emoticonView.isShown()){
					emoticonView.setVisibility(View.GONE);
				}
			}
		});

		AdView adView = getActivity().findViewById(R.id.ad_view);
		adView.setVisibility(View.GONE);

		return rootView;
	}

	/**
	 * Fetches the emoticon URL list once, when the adapter is empty; after a failed load or a
	 * missing document the count stays 0 and the next toggle tries again. The panel is toggled at
	 * once, before the fetch ends, so it may open empty and fill when the data arrives.
	 */
	public void toggleEmoticonView(){
		// Emoticon list is loaded lazily on first open
		if(emoticonAdapter.getItemCount() == 0){
			AppGlobals.toggleLoading(true, 2);
			AppGlobals.firebaseDB.collection("emoticon").document("default")
					.get()
					.addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
						@Override
						public void onComplete(@NonNull Task<DocumentSnapshot> task) {
							if (task.isSuccessful()) {
								AppGlobals.toggleLoading(false, 2);
								DocumentSnapshot document = task.getResult();
								if (document.exists()) {
									Map map = document.getData();
									emoticonAdapter.getData().clear();
									// The document's url field is read as an array of image URLs.
									emoticonAdapter.getData().addAll((ArrayList<String>)map.get("url"));
									emoticonAdapter.notifyDataSetChanged();
								}
							} else {
								AppGlobals.toggleLoading(false, 2);
								Log.d("meantray", "get failed with ", task.getException());
							}
						}
					});
		}
		emoticonView.setVisibility(emoticonView.isShown() ? View.GONE : View.VISIBLE);
		// Opening the panel drops focus and hides the keyboard so the panel isn't covered.
		if(emoticonView.isShown()) {
			input_reply.clearFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input_reply.getWindowToken(), 0);
		}
	}

	/**
	 * Stores the URL and shows a preview; the panel stays open, and a later call just replaces the
	 * choice.
	 */
	public void selectEmoticon(String url){
		selectedEmoticonUrl = url;
		Glide.with(getActivity())
				.load(url)
				.override(Target.SIZE_ORIGINAL)
				.into(selectedEmoticonView);
		selectedEmoticonWrapper.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Assumes the activity menu holds btn_editmode; findItem would return null otherwise.
		MenuItem writeMenu = menu.findItem(R.id.btn_editmode);
		writeMenu.setVisible(false);
	}

	/**
	 * Undoes each change onCreateView made to the activity: keyboard, tabs, scroll flags, title,
	 * app bar position, up button and ad.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input_reply.getWindowToken(), 0);
		TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
		tabLayout.setVisibility(View.VISIBLE);
		Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		params.setScrollFlags(savedScrollFlags);

		// The title goes back to the pager tab that is current.
		getActivity().setTitle(((MainTabFragment.TabPagerAdapter) AppGlobals.viewPager.getAdapter()).getTitle(AppGlobals.viewPager.getCurrentItem()));
		expandToolbar(appBar.getHeight(), (int)savedAppBarY);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		AdView adView = getActivity().findViewById(R.id.ad_view);
		adView.setVisibility(View.VISIBLE);

		// Turns loading off with the -1 argument also used by the delete paths, so an indicator
		// left by a request still running isn't kept after this screen leaves.
		AppGlobals.toggleLoading(false, -1);
	}

	/**
	 * Sets the app bar behavior's top and bottom offset, running from orignial to updated.
	 * Duration 0 makes the animator apply the final value at once; e.g. called with 168 and -56,
	 * the bar ends offset by -56, as it was before onCreateView expanded it. Without a behavior
	 * nothing happens.
	 */
	public void expandToolbar(int orignial, int updated) {
		final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
		if (behavior != null) {
			ValueAnimator valueAnimator = ValueAnimator.ofInt();
			valueAnimator.setInterpolator(new DecelerateInterpolator());
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					behavior.setTopAndBottomOffset((Integer) animation.getAnimatedValue());
					appBar.requestLayout();
				}
			});
			valueAnimator.setIntValues(orignial, updated);
			valueAnimator.setDuration(0);
			valueAnimator.start();
		}
	}

	public void updatePost(){
		TextView nickname = (TextView)rootView.findViewById(R.id.nickname);
		TextView contents = (TextView)rootView.findViewById(R.id.contents);
		TextView time = (TextView)rootView.findViewById(R.id.time);
		ImageView thumbnail = (ImageView)rootView.findViewById(R.id.thumbnail);
		TextView reply_count = (TextView)rootView.findViewById(R.id.reply_count);

		LinearLayout images_area = rootView.findViewById(R.id.images_area);

		nickname.setText(post.getNickname());
		// Admin posts get the primary colour on the nickname.
		nickname.setTextColor(post.admin ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.colorDarkText));
		contents.setAutoLinkMask(Linkify.WEB_URLS);
		contents.setText(post.getContents());
		contents.setMaxLines(Integer.MAX_VALUE);
		time.setText(formatTimeString(post.getCreated().toDate()));
		// Shows the reply count, or 0 when the post has none stored.
		reply_count.setText("댓글 " + (post.getReply() == null ? "0" : post.getReply()));

		Glide.with(getActivity())
				.load(post.getProfile_thumb())
				.apply(new RequestOptions().circleCrop().placeholder(R.drawable.ic_nothumbnail))
				.into(thumbnail);

		String imageUrl;
		// Cleared first so calling updatePost again doesn't duplicate images.
		images_area.removeAllViews();
		if(post.getImages() != null && post.getImages().size() > 0) {
			for (String s : post.getImages()) {
				imageUrl = s;

				// One ImageView per URL, loaded at original size, stacked in post order.
				ImageView iv = new ImageView(getActivity());
				Glide.with(getActivity())
						.load(imageUrl)
						.override(Target.SIZE_ORIGINAL)
						.into(iv);
				images_area.addView(iv);
			}
		}
	}

	/**
	 * Checks sign-in, then needs text or a shown emoticon before writing a Reply document to
	 * Firestore; on success the reply is inserted into the local list at its sorted place and
	 * scrolled into view.
	 */
	public void sendReply(){
		if(AppGlobals.firebaseAuth.getCurrentUser() == null || AppGlobals.firebaseAuth.getCurrentUser().isAnonymous()){
			Snackbar.make(getView(), getString(R.string.msg_need_signin), Snackbar.LENGTH_SHORT).show();
		}
		else{
			if(!selectedEmoticonWrapper.isShown() && input_reply.getText().toString().trim().length() == 0){
				Snackbar.make(getView(), getString(R.string.msg_need_signin), Snackbar.LENGTH_SHORT).show();
			}
			else{
				AppGlobals.toggleLoading(true, 2);
				final Button sendButton = rootView.findViewById(R.id.send_reply);
				sendButton.setEnabled(false);
				// The current time in milliseconds is both the document ID and the seed for the
				// hierarchy key.
				final String replyId = String.valueOf((new Date()).getTime());
				pendingReply = new Reply();
				// Contents may be empty when only an emoticon is sent.
				pendingReply.setContents(input_reply.getText().toString());
				pendingReply.setTo(replyToNickname);
				pendingReply.setTo_uid(replyToUid);

				// A reply to a reply extends the parent's hierarchy key so sorting keeps threads together
				pendingReply.setHierarchy(replyHierarchy != null ? replyHierarchy + replyId : replyId + '_');

				pendingReply.setNickname(AppGlobals.firebaseAuth.getCurrentUser().getDisplayName());
				pendingReply.setProfile_thumb(AppGlobals.firebaseAuth.getCurrentUser().getPhotoUrl() != null ? AppGlobals.firebaseAuth.getCurrentUser().getPhotoUrl().toString() : null);
				pendingReply.setParent(this.post.getId());
				pendingReply.setUid(AppGlobals.firebaseAuth.getCurrentUser().getUid());
				pendingReply.setCreated(Timestamp.now());
				// Level below 2 marks the author as admin; a null userInfo means not admin.
				pendingReply.setAdmin((AppGlobals.userInfo != null && AppGlobals.userInfo.getLevel() < 2L));
				if(selectedEmoticonWrapper.isShown()){
					pendingReply.setEmoticon(selectedEmoticonUrl);
				}

				AppGlobals.firebaseDB.collection("reply").document(replyId)
						.set(pendingReply)
						.addOnSuccessListener(new OnSuccessListener<Void>() {
							@Override
							public void onSuccess(Void aVoid) {
								AppGlobals.toggleLoading(false, 2);
								sendButton.setEnabled(true);
								// Safe here because pendingReply already holds the reply target
								// that resetInputReply clears.
								resetInputReply();

								pendingReply.setId(replyId);
								customAdapter.getData().add(pendingReply);
								// The list is re-sorted so the new reply lands in its thread, and
								// only its row is announced to the adapter.
								Collections.sort(customAdapter.getData(), new HierarchyComparator());

								int index = customAdapter.getData().indexOf(pendingReply);
								customAdapter.notifyItemInserted(index);

								final ScrollView scrollView = rootView.findViewById(R.id.scrollview_reading);
								// If the row isn't laid out yet (index at or past the child count)
								// the target is the list's bottom; otherwise it is the list's Y
								// plus the row's Y. post defers scrolling until layout has run.
								final float targetY = index >= listView.getChildCount() ? listView.getBottom() : listView.getY() + listView.getChildAt(index).getY();
								scrollView.post(new Runnable() {
									@Override
									public void run() {
										scrollView.smoothScrollTo(0, (int)targetY);
									}
								});
							}
						})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(@NonNull Exception e) {
								// Input is kept, so the user can press send again.
								AppGlobals.toggleLoading(false, 2);
								sendButton.setEnabled(true);
								Log.w("meantray", "Error adding document", e);
							}
						});
			}
		}
	}

	/**
	 * Clears all compose state: keyboard, text, emoticon choice and panel, focus and the reply
	 * target.
	 */
	public void resetInputReply(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input_reply.getWindowToken(), 0);
		input_reply.setText("");
		selectedEmoticonWrapper.setVisibility(View.GONE);
		emoticonView.setVisibility(View.GONE);
		selectedEmoticonUrl = null;
		input_reply.clearFocus();
		removeReplyTo();
	}

	public void setReplyTo(Reply reply) {
		Chip label_reply_to = rootView.findViewById(R.id.label_reply_to);
		label_reply_to.setText(reply.getNickname());
		// Wrap width makes the chip visible; removeReplyTo hides it by setting width 0.
		label_reply_to.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

		replyToNickname = reply.getNickname();
		replyToUid = reply.getUid();
		replyHierarchy = reply.getHierarchy();

		// The keyboard is forced open only when the emoticon panel isn't taking its place.
		if(!emoticonView.isShown()){
			input_reply.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	public void removeReplyTo() {
		Chip label_reply_to = rootView.findViewById(R.id.label_reply_to);
		label_reply_to.setText("");
		label_reply_to.getLayoutParams().width = 0;

		replyToNickname = null;
		replyToUid = null;
		replyHierarchy = null;
	}

	/**
	 * Loads all replies whose parent is this post, ordered by hierarchy ascending, the same string
	 * order HierarchyComparator gives for these keys. Each document's ID is copied into its Reply,
	 * since the ID is set on the object only after the write in sendReply. A failure passes null
	 * to setList.
	 */
	public void getReplys(){
		AppGlobals.toggleLoading(true, 2);
		final ArrayList<Reply> replys = new ArrayList<>();

		AppGlobals.firebaseDB.collection("reply").whereEqualTo("parent", post.getId()).orderBy("hierarchy", Query.Direction.ASCENDING)
				.get()
				.addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
					@Override
					public void onSuccess(QuerySnapshot qSnapshot) {
						for (QueryDocumentSnapshot document : qSnapshot) {
							Reply reply = new Reply();
							reply = (Reply) AppGlobals.convertMapToObject(document.getData(), reply);
							reply.setId(document.getId());
							replys.add(reply);
						}
						setList(replys);
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Log.w("meantray", "Error getting replys", e);
						setList(null);
					}
				});
	}

	public void setList(ArrayList<Reply> replys){
		// Skipped if the fragment has left before the query returns; then the loading indicator is
		// cleared by onDetach instead.
		if(!isAdded() || getActivity() == null){
			return;
		}
		AppGlobals.toggleLoading(false, 2);

		if(replys != null){
			if(replys.size()>0) {
				// Appended to the current data, while the notification starts at 0, which fits the
				// usual case of an empty list at load time. An empty result inserts nothing.
				customAdapter.getData().addAll(replys);
			}
			customAdapter.notifyItemRangeInserted(0, replys.size());
		}
	}

	/**
	 * Turns a post time into a label based on whole seconds elapsed: under 60 gives just now,
	 * under 60 minutes gives the minute count, under 24 hours the hour count, and anything older
	 * the absolute pattern. Example: 150 s gives 2 minutes, 7200 s gives 2 hours. A time in the
	 * future gives a negative difference and so reads just now.
	 */
	public String formatTimeString(Date postTime){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy년 MM월 dd일 a hh:mm");
		long nowTime = System.currentTimeMillis();
		long diffTimeSeconds = (nowTime - postTime.getTime())/1000;
		String formattedTimeString;

		if(diffTimeSeconds < 60)
			formattedTimeString = "방금 전";
		else if(diffTimeSeconds/60 < 60)
			formattedTimeString = diffTimeSeconds/60 + "분 전";
		else if(diffTimeSeconds/60/60 < 24)
			formattedTimeString = diffTimeSeconds/60/60 + "시간 전";
		else if(diffTimeSeconds/60/60/24 < 30)
			formattedTimeString = formatter.format(postTime);
		else if(diffTimeSeconds/60/60/24/30 < 12)
			formattedTimeString = formatter.format(postTime);
		else
			formattedTimeString = formatter.format(postTime);

		return formattedTimeString;
	}

	/**
	 * Deletes the post document; on success leaves this screen with back, then removes the same
	 * post from the community list adapter.
	 */
	public void deletePostExecute() {
		AppGlobals.toggleLoading(true, -1);
		AppGlobals.firebaseDB.collection("post").document(post.getId())
				.delete()
				.addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						AppGlobals.toggleLoading(false, -1);
						getActivity().onBackPressed();
						// indexOf relies on Post.equals; -1 means the post isn't in that list and
						// nothing is removed.
						int index = AppGlobals.fragmentCommunity.customAdapter.getData().indexOf(post);
						if(index != -1) {
							AppGlobals.fragmentCommunity.customAdapter.getData().remove(index);
							AppGlobals.fragmentCommunity.customAdapter.notifyItemRemoved(index);
						}
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						AppGlobals.toggleLoading(false, -1);
						Snackbar.make(getView(), getString(R.string.msg_error), Snackbar.LENGTH_SHORT).show();
						Log.w("meantray", "Error deleting document", e);
					}
				});
	}

	/**
	 * After confirmation, adds a report document with an automatic ID that names this reply and
	 * the type REPLY; a snackbar confirms on success.
	 */
	public void reportReply(final Reply reply) {
		new AlertDialog.Builder(getActivity())
				.setMessage(getActivity().getString(R.string.msg_confirm_report))
				.setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Report report = new Report();
						report.setTargetId(reply.getId());
						report.setType("REPLY");

						AppGlobals.firebaseDB.collection("report")
								.add(report)
								.addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
									@Override
									public void onSuccess(DocumentReference documentReference) {
										Snackbar.make(getView(), getString(R.string.msg_reported), Snackbar.LENGTH_SHORT).show();
									}
								});
					}
				})
				.setNegativeButton(getActivity().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				})
				.show();
	}

	/**
	 * Asks for confirmation before deleteReplyExecute.
	 */
	public void deleteReply(final Reply reply) {
		new AlertDialog.Builder(getActivity())
				.setMessage(getActivity().getString(R.string.msg_confirm_delete))
				.setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteReplyExecute(reply);
					}
				})
				.setNegativeButton(getActivity().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				})
				.show();
	}

	/**
	 * Sets deleted to true instead of removing the document, so the reply keeps its place and its
	 * child replies keep their thread.
	 */
	public void deleteReplyExecute(final Reply reply) {
		AppGlobals.toggleLoading(true, -1);
		// Replies are soft-deleted by flagging them
		AppGlobals.firebaseDB.collection("reply").document(reply.getId())
				.update("deleted", true)
				.addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						AppGlobals.toggleLoading(false, -1);
						// The local object is updated to match and the whole list redrawn, so the
						// adapter can show the deleted state.
						reply.setDeleted(true);
						customAdapter.notifyDataSetChanged();
						Log.d("meantray", "DocumentSnapshot successfully updated!");
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						AppGlobals.toggleLoading(false, -1);
						Log.w("meantray", "Error updating document", e);
						Snackbar.make(getView(), getString(R.string.msg_error), Snackbar.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Plain string order of hierarchy keys; every reply needs a non-null key, which sendReply
	 * always sets.
	 */
	class HierarchyComparator implements Comparator<Reply> {
		@Override
		public int compare(Reply reply, Reply reply2) {
			return reply.getHierarchy().compareTo(reply2.getHierarchy());
		}
	}
}
