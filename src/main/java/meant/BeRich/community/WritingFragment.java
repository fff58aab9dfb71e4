/*
 * Shows the screen for writing a new community post or editing an existing one, and reshapes the
 * host activity's toolbar, tabs and ad view while it is shown, restoring them in onDetach.
 * onCreateView loads the post passed through AppGlobals' data holder, or starts a blank Post, and
 * fills the text field and the image adapter. The adapter's list mixes newly picked Bitmaps and
 * already stored URL strings. The OK menu item runs uploadImages, which sends each Bitmap to
 * Firebase Storage and collects URLs into post.images; once that list is as long as the adapter's,
 * savePost writes to Firestore, refreshes the community list or open reader, and goes back. The
 * auth listener is registered only between onResume and onPause, and it leaves the screen once the
 * user is signed out or anonymous.
 */
package meant.BeRich.community;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;

import meant.BeRich.MainTabFragment;
import meant.BeRich.R;
import meant.BeRich.util.AppGlobals;

public class WritingFragment extends Fragment implements FirebaseAuth.AuthStateListener {

    /**
     * Entries are either Bitmap (picked here, not yet uploaded) or String (a stored download URL);
     * its removed list feeds deleteRemovedImages.
     */
    public ImageEditAdapter attachImageAdapter;
    public RecyclerView attachImageWrapper;
    private MenuItem saveMenuItem;
    private View rootView;
    private TextInputEditText contents;
    /**
     * Set in onCreateView; a null id marks a new post, which picks insert over update in savePost
     * and starts the save item disabled in onPrepareOptionsMenu.
     */
    private Post post;


    /**
     * App bar Y position taken when the view is built, used in onDetach as the offset to return
     * to.
     */
    private float appBarY;
    private AppBarLayout appBar;
    /**
     * Toolbar scroll flags from before this screen replaced them with no-scroll; onDetach puts
     * them back.
     */
    private int savedScrollFlags;

    public static WritingFragment newInstance() {
        WritingFragment fragment = new WritingFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The Post object goes into AppGlobals' data holder, and only its key goes into the Bundle;
     * onCreateView pops it again under the same "POST" key.
     */
    public static WritingFragment newInstance(Post post) {
        WritingFragment fragment = new WritingFragment();
        Bundle args = new Bundle();

        args.putString("POST", AppGlobals.putDataHolder(post));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns each URL the adapter marked as removed into a storage path and deletes that file,
     * ignoring the result; savePost calls it only after an update has been written.
     */
    public void deleteRemovedImages() {
        StorageReference fbStorage = AppGlobals.firebaseStorage.getReference();


        for (String removedUrl : attachImageAdapter.removed) {

            StorageReference desertRef = fbStorage.child(getFilenameFromFirebaseUrl(removedUrl));

            desertRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // File deleted successfully
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Uh-oh, an error occurred!
                }
            });
        }

    }

    /**
     * Animates the app bar behavior's top and bottom offset from startValue to endValue; with a
     * duration of 0 the offset lands at endValue at once, and nothing happens if the layout params
     * carry no behavior.
     */
    public void expandToolbar(int startValue, int endValue) {

        AppBarLayout appBar = this.appBar;
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();

        if (behavior != null) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt();
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each update moves the bar and requests layout so it is redrawn at the new
                    // offset.
                    behavior.setTopAndBottomOffset((Integer) animation.getAnimatedValue());
                    appBar.requestLayout();
                }
            });
            valueAnimator.setIntValues(startValue, endValue);
            valueAnimator.setDuration(0);
            valueAnimator.start();
        }
    }

    /**
     * Takes the text between the storage path marker (14 characters long, hence the +14) and the
     * "?alt=" query, then URL-decodes it, so an encoded images%2Fpost%2F123.jpg becomes
     * images/post/123.jpg, the form uploadImages creates; any exception, such as a missing
     * "?alt=", returns "".
     */
    public String getFilenameFromFirebaseUrl(String url) {
        String fileName = "";
        String query = "";
        try {

            query = url.substring(url.indexOf("appspot.com/o/") + 14, url.indexOf("?alt="));
            fileName = URLDecoder.decode(query, "UTF-8");
        } catch (Exception e) {
            fileName = "";
        }
        return fileName;
    }

    /**
     * Cuts the URL just before "&token", so stored URLs carry no access token; substring throws if
     * "&token" is absent.
     */
    public String getUrlFromFirestore(String url) {
        String newUrl = url.substring(0, url.indexOf("&token"));

        return newUrl;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 103 is the request code the image picker in onCreateView uses; cancelled picks are
        // ignored.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            Bitmap capturedImg = null;

            try {
                InputStream stream = getActivity().getContentResolver().openInputStream(data.getData());
                Bitmap originImg = BitmapFactory.decodeStream(stream);
                stream.close();
                // Scale down to a width of 500 pixels, keeping the aspect ratio
                if (originImg.getWidth() > 500) {
                    // Integer math keeps the aspect ratio: a 1000x750 image becomes 500 x
                    // (750*500/1000) = 500x375, and multiplying before dividing avoids losing
                    // precision.
                    capturedImg = Bitmap.createScaledBitmap(originImg, 500, originImg.getHeight() * 500 / originImg.getWidth(), true);
                } else {
                    capturedImg = originImg;
                }

                // Added as a Bitmap, which uploadImages takes as "needs upload".
                attachImageAdapter.getData().add(capturedImg);
                attachImageAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                // A failed read, such as missing data or an undecodable stream, is only logged and
                // attaches nothing.
                e.printStackTrace();
            }

        }


    }


    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        // Signed-out or anonymous users cannot write, so the screen is closed through the back
        // action.
        if (firebaseAuth.getCurrentUser() == null || AppGlobals.firebaseAuth.getCurrentUser().isAnonymous()) {
            getActivity().onBackPressed();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        // The activity or its action bar may be missing this early, hence the guard; onCreateView
        // turns the up arrow back on.
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_writing, container, false);

        appBar = (AppBarLayout) getActivity().findViewById(R.id.appbar);
        final AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams)
                ((Toolbar) getActivity().findViewById(R.id.toolbar)).getLayoutParams();

        // Remember the scroll flags so they can be restored in onDetach
        savedScrollFlags = lp.getScrollFlags();
        // Keeps the toolbar fixed while writing.
        lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);

        // Read before setExpanded so onDetach can return to where the bar was.
        appBarY = appBar.getY();
        appBar.setExpanded(true, false);


        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        // Tabs are hidden here and shown again in onDetach.
        tabLayout.setVisibility(View.GONE);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().setTitle(R.string.title_writing);

        contents = rootView.findViewById(R.id.contents);
        contents.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // saveMenuItem is null until onPrepareOptionsMenu runs; text of only spaces trims
                // to length 0 and leaves saving disabled.
                if (saveMenuItem != null) {
                    if (s.toString().trim().length() > 0) {
                        saveMenuItem.setEnabled(true);
                    } else {
                        saveMenuItem.setEnabled(false);
                    }
                }
            }
        });


        ImageView addImageIcon = rootView.findViewById(R.id.insert_image);
        addImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User info must be loaded before any permission check can run.
                if (AppGlobals.userInfo == null) {
                    Snackbar.make(getView(), "오류가 발생했습니다. 앱 재실행 후 시도해주세요.", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // A higher level number means fewer rights: a level above the configured upload
                // level may not attach images.
                if (AppGlobals.userInfo.getLevel() > AppGlobals.moaSetting.getAuthUpload()) {
                    Snackbar.make(getView(), "이미지 첨부 권한이 없습니다.", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                // Levels above 1 may attach one image, so with one already attached a second pick
                // is refused.
                if (AppGlobals.userInfo.getLevel() > 1 && attachImageAdapter.getData().size() > 0) {
                    Snackbar.make(getView(), "이미지는 하나만 첨부할 수 있습니다.", Snackbar.LENGTH_SHORT).show();
                    return;
                }

                // Lets the user pick any image; the result returns to onActivityResult under code
                // 103.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 103);
            }
        });

        // Starts empty; existing post images are added below once the post is known.
        attachImageAdapter = new ImageEditAdapter(new ArrayList<>(), getActivity(), this);
        attachImageWrapper = rootView.findViewById(R.id.attach_images_wrapper);
        // Thumbnails flow left to right and wrap onto new rows.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(rootView.getContext());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.FLEX_START);
        attachImageWrapper.setLayoutManager(layoutManager);
        attachImageWrapper.setAdapter(attachImageAdapter);


        // The key exists only when built through newInstance(Post); popping it takes the object
        // out of the holder, and its stored image URLs go into the adapter as Strings.
        if (getArguments().getString("POST") != null) {
            post = (Post) AppGlobals.popDataHolder(getArguments().getString("POST"));
            contents.setText(post.getContents());
            if (post.getImages() != null)
                attachImageAdapter.getData().addAll(post.getImages());
        } else {
            post = new Post();
        }

        // The ad is hidden while writing and shown again in onDetach.
        AdView mAdView = getActivity().findViewById(R.id.ad_view);
        mAdView.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Undoes each change onCreateView made to the host: tabs, scroll flags, title, app bar offset,
     * up arrow, ad, keyboard and loading overlay.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        tabLayout.setVisibility(View.VISIBLE);

        AppBarLayout.LayoutParams lp2 = (AppBarLayout.LayoutParams)
                ((Toolbar) getActivity().findViewById(R.id.toolbar)).getLayoutParams();
        lp2.setScrollFlags(savedScrollFlags);

        // The title comes from the ViewPager's current tab, so it matches the page the user
        // returns to.
        getActivity().setTitle(((MainTabFragment.TabPagerAdapter) AppGlobals.viewPager.getAdapter()).getTitle(AppGlobals.viewPager.getCurrentItem()));
        // Moves the bar from its full height back to the saved Y position.
        expandToolbar(appBar.getHeight(), (int) appBarY);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        AdView mAdView = getActivity().findViewById(R.id.ad_view);
        mAdView.setVisibility(View.VISIBLE);

        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the text field's window token, since that field owns the keyboard.
        imm.hideSoftInputFromWindow(contents.getWindowToken(), 0);


        // Clears any loading overlay left by a save still running when the screen goes away.
        AppGlobals.toggleLoading(false, -1);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the OK item is handled here; other items go to the superclass.
        switch (item.getItemId()) {
            case R.id.btn_ok:

                // A signed-out user is sent back with a message, and the event is not consumed.
                if (AppGlobals.firebaseAuth.getCurrentUser() == null) {
                    getActivity().onBackPressed();
                    Toast.makeText(getActivity(), getString(R.string.msg_need_signin), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (contents.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.msg_need_contents), Toast.LENGTH_SHORT).show();
                    return false;
                }

                // Starts the chain uploadImages, then savePost, then back navigation; returning
                // true consumes the event.
                uploadImages();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the listener lives only while this screen is in the foreground.
        AppGlobals.firebaseAuth.removeAuthStateListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The edit-mode button does not apply while writing.
        MenuItem item = menu.findItem(R.id.btn_editmode);
        item.setVisible(false);

        saveMenuItem = menu.findItem(R.id.btn_ok);
        saveMenuItem.setVisible(true);

        // New Writing
        if (post.getId() == null) {
            // A new post has no text yet; the watcher enables saving once text appears, while an
            // edit opens with its text filled in, so saving starts enabled.
            saveMenuItem.setEnabled(false);
        } else {
            saveMenuItem.setEnabled(true);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.firebaseAuth.addAuthStateListener(this);
    }

    /**
     * Copies the current text into the post, then updates when an id exists and inserts when it
     * does not.
     */
    public void savePost() {
        post.setContents(contents.getText().toString());

        if (post.getId() != null) { // updatePost
            // set() replaces the whole document with the post's current fields.
            post.updated = Timestamp.now();

            AppGlobals.firebaseDB.collection("post").document(post.getId())
                    .set(post)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Removed images are deleted only once the post without them has been
                            // written.
                            deleteRemovedImages();

                            // A reader fragment tagged "post_reading" that shows the same post is
                            // told to reload it.
                            if (getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag("post_reading") != null) {
                                PostReadFragment read = (PostReadFragment) getActivity().getSupportFragmentManager().findFragmentByTag("post_reading");
                                if (read.post.getId().equals(post.getId())) {
                                    read.updatePost();
                                }
                            }


                            // Looks the post up in the community list by Post equality and redraws
                            // that row.
                            int position = AppGlobals.fragmentCommunity.customAdapter.getData().indexOf(post);
                            AppGlobals.fragmentCommunity.customAdapter.notifyItemChanged(position);


                            // Hides the loading overlay and leaves the writing screen.
                            AppGlobals.toggleLoading(false, 2);
                            if (getActivity() != null) getActivity().onBackPressed();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("meantray", "Error writing document", e);
                            AppGlobals.toggleLoading(false, 2);
                            // Saving is enabled again so the user can retry.
                            saveMenuItem.setEnabled(true);
                            if (getActivity() != null) Toast.makeText(getActivity(), "저장에 실패했습니다.", Toast.LENGTH_SHORT).show();
                        }
                    });

        } else { // insertPost
            // A new post takes its author fields from the current Firebase user, starts with 0
            // replies and no notice flag, takes its board from the community fragment, and is
            // flagged admin for levels 0 and 1.
            post.created = Timestamp.now();
            post.setNickname(AppGlobals.firebaseAuth.getCurrentUser().getDisplayName());
            post.setNotice(false);
            post.setProfile_thumb(AppGlobals.firebaseAuth.getCurrentUser().getPhotoUrl() != null ? AppGlobals.firebaseAuth.getCurrentUser().getPhotoUrl().toString() : null);
            post.setUid(AppGlobals.firebaseAuth.getCurrentUser().getUid());
            post.setReply(0L);
            post.setBoard(AppGlobals.fragmentCommunity.board);
            post.setAdmin((AppGlobals.userInfo != null && AppGlobals.userInfo.getLevel() < 2) ? true : false);

            AppGlobals.firebaseDB.collection("post")
                    .add(post)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {
                            // The id Firestore generated is set only on the local object, which is
                            // then added to the list.
                            post.setId(documentReference.getId());

                            if (AppGlobals.fragmentCommunity != null
                                    && AppGlobals.fragmentCommunity.customAdapter != null
                                    && AppGlobals.fragmentCommunity.customAdapter.getData() != null) {
                                // Insert right after the notices, which is the end of a list with no other post yet
                                if (AppGlobals.fragmentCommunity.notNoticeIndex == -1) AppGlobals.fragmentCommunity.notNoticeIndex = AppGlobals.fragmentCommunity.customAdapter.getData().size();
                                // The new post goes where regular posts start: with 3 notices
                                // first, notNoticeIndex 3 puts it at the top of the regular posts.
                                AppGlobals.fragmentCommunity.customAdapter.getData().add(AppGlobals.fragmentCommunity.notNoticeIndex, post);
                                AppGlobals.fragmentCommunity.customAdapter.notifyItemInserted(AppGlobals.fragmentCommunity.notNoticeIndex);
                            }

                            AppGlobals.toggleLoading(false, 2);
                            if (getActivity() != null) getActivity().onBackPressed();

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("meantray", "Error adding document", e);
                            AppGlobals.toggleLoading(false, 2);
                            // Saving is enabled again so the user can retry.
                            saveMenuItem.setEnabled(true);
                            if (getActivity() != null) Toast.makeText(getActivity(), "저장에 실패했습니다.", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Rebuilds post.images from the adapter: String entries are added at once, Bitmaps after their
     * upload finishes, so uploaded URLs end up after the existing ones, in the order their uploads
     * complete.
     */
    public void uploadImages() {
        AppGlobals.toggleLoading(true, 2);
        // Disabled while saving runs; each failure path below enables it again.
        saveMenuItem.setEnabled(false);

        post.images = new ArrayList<String>();

        final StorageReference fbStorage = AppGlobals.firebaseStorage.getReference();

        for (Object data : attachImageAdapter.getData()) {
            if (data instanceof Bitmap) {

                // Shows an upload message as long as at least one Bitmap is being sent.
                AppGlobals.toggleLoading(true, 2, "이미지 업로드 중");

                Bitmap bitmap = (Bitmap) data;

                // The file name is the current time in milliseconds, under images/post/, the path
                // getFilenameFromFirebaseUrl decodes back.
                final StorageReference imageRef = fbStorage.child("images/post/" + new Date().getTime() + ".jpg");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 100, after the width was already capped at 500 px when picked.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] dataImageBinary = baos.toByteArray();

                final UploadTask uploadTask = imageRef.putBytes(dataImageBinary);
                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Progress is only printed, e.g. 50,000 of 200,000 bytes gives 25.0.
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        System.out.println("Upload is " + progress + "% done");
                    }
                }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                        System.out.println("Upload is paused");
                    }
                });

                // Turns a finished upload into a download URL request; a failed upload rethrows
                // its exception, so onComplete sees a failed task.
                uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {

                    @Override
                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }

                        return imageRef.getDownloadUrl();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {
                        if (task.isSuccessful()) {
                            Uri downloadUri = task.getResult();
                            // The URL is stored without its token.
                            post.images.add(getUrlFromFirestore(downloadUri.toString()));

                            // Save once every attached image has its URL
                            if (attachImageAdapter.getData().size() == post.images.size()) {
                                AppGlobals.toggleLoading(false, -1);
                                savePost();
                            }
                        } else {
                            // The failed image never adds a URL, so the size check never matches
                            // and the post is not saved; the user can press OK again, which
                            // rebuilds the list.
                            AppGlobals.toggleLoading(false, -1);
                            saveMenuItem.setEnabled(true);
                            if (getActivity() != null) Toast.makeText(getActivity(), "이미지 업로드에 실패했습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // An image already stored keeps its URL as it is.
                post.images.add((String) data);
            }
        }
        // Matches at once only when the adapter holds no Bitmaps, zero images included, so the
        // post is saved with no upload; otherwise the last upload callback saves it.
        if (attachImageAdapter.getData().size() == post.images.size()) {
            savePost();
        }
    }
}
