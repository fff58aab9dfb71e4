/*
 * Binds each feed article row. It hides the reward text, sets up the media view, then fills the
 * title, description and icon. Finally it attaches the article and its click targets to the row
 * view. Whether the title and description show depends on the creative's type and on whether a
 * description exists. onCreateViewHolder casts the inflated root, so a layout with a different
 * root type fails there, outside any catch.
 */
package com.zenrovel.sdk.cashbutton.ui.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.bumptech.glide.Glide
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter.ArticleViewHolder
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener

/**
 * Binds Zenvitec feed articles into rows whose root view must be a NativeArticleView.
 */
internal class CustomArticleAdapter : ArticlesAdapter<ArticleViewHolder>() {
    override fun onBindViewHolder(holder: ArticleViewHolder, nativeArticle: NativeArticle) {
        // The whole bind runs inside one catch. If any step throws, binding of that row stops, and
        // the later steps, such as attaching the article and click views, do not run for it.
        try {
            val articleView = holder.itemView as NativeArticleView
            val feedArticle = nativeArticle.getArticle()
            
            // 리워드 텍스트는 표시하지 않음.
            articleView.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward).visibility = View.GONE
            
            // Media setup has its own catch, so if the creative cannot be set the text, icon and
            // click wiring still go ahead.
            try {
                articleView.findViewById<MediaView>(R.id.avt_cp_cbnl_media).setCreative(feedArticle.creative)
                // Every callback in this listener has an empty body, so video events reach it and
                // nothing further happens.
                articleView.findViewById<MediaView>(R.id.avt_cp_cbnl_media).setVideoEventListener(object : VideoEventListener {
                    override fun onVideoStarted() {}
                    override fun onPause() {}
                    override fun onResume() {}
                    override fun onVideoEnded() {}
                    override fun onReplay() {}
                    override fun onError(videoErrorStatus: VideoErrorStatus, message: String?) {}
                    override fun onLanding() {}
                })
            } catch (e: Exception){
            
            }
            
            val buzzDescription = feedArticle.description
            articleView.findViewById<TextView>(R.id.avt_cp_cbnl_tv_title).text = feedArticle.title
            articleView.findViewById<TextView>(R.id.avt_cp_cbnl_tv_description).text = feedArticle.description
            // Glide is bound to the row view, and loading into the ImageView replaces any earlier
            // request on that view, so a recycled row does not finish loading the previous
            // article's icon.
            Glide.with(holder.itemView).load(feedArticle.iconUrl).into(articleView.findViewById<ImageView>(R.id.avt_cp_cbnl_iv_icon))
            
            // A null creative compares unequal to IMAGE and is treated as non-image. For example,
            // an IMAGE creative hides the title row, title and description. A video creative with
            // an empty description shows the title but hides the description.
            val isImageType = feedArticle.creative?.type == Creative.Type.IMAGE
            articleView.findViewById<LinearLayout>(R.id.avt_cp_cbnl_ly_title).toVisible(!isImageType)
            articleView.findViewById<TextView>(R.id.avt_cp_cbnl_tv_title).toVisible(!isImageType)
            if (isImageType) {
                articleView.findViewById<TextView>(R.id.avt_cp_cbnl_tv_description).toVisible(false)
            } else {
                articleView.findViewById<TextView>(R.id.avt_cp_cbnl_tv_description).toVisible(!buzzDescription.isNullOrEmpty())
            }
            
            // All three views are registered as click targets even when hidden above. The article
            // is set on the view first, then these views are passed in.
            val clickableViews: MutableCollection<View> = ArrayList()
            clickableViews.add(articleView.findViewById<MediaView>(R.id.avt_cp_cbnl_media))
            clickableViews.add(articleView.findViewById<TextView>(R.id.avt_cp_cbnl_tv_title))
            clickableViews.add(articleView.findViewById<TextView>(R.id.avt_cp_cbnl_tv_description))
            articleView.setNativeArticle(nativeArticle)
            articleView.setClickableViews(clickableViews)
        } catch (e: Exception) {
        
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_row_article_layout, parent, false)
        val articleView = itemView as NativeArticleView
        return ArticleViewHolder(articleView)
    }
    
}
