package com.teltetia.ui.activity.kotlintransition.photoGrid

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltetia.data.model.NewsImage
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.DefaultHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds two parallel results, the raw images and their resolved URLs, each filled on the IO
 * dispatcher and published through LiveData with postValue.
 */
class PhotoGridViewModel: ViewModel() {
    val loadedImages = MutableLiveData<MutableList<NewsImage>>()
    var loadedUrls = MutableLiveData<MutableList<String>>()

    /**
     * les urls des images sont chargées ici en tâche de fond puis
     * publiées dans la live data loadedUrls.
     */
    fun handleViewer(images: List<NewsImage>) {
        // create new scope for load images
        viewModelScope.launch(Dispatchers.IO) {
            Log.e("IMAGES LOOP",images.size.toString())
            // this load's own list: a second load or a reader of the posted list never shares it
            val urls = ArrayList<String>()

            // Each image that needs loading costs one blocking request, made in order, so a
            // failure drops only that image from the result.
            for (image in images) {
                if (!image.needLoading) {

                    urls.add(image.nc1000.url)

                } else {
                    try {
                        // load media attachment
                        val response = Global.instance.apiClient.getMediaAttachment(image.px150.url).execute().body()!!
                        val mediaUrl = response.get("mediaUrl").asString

                        // ajout de l'url au dictionnaire
                        DefaultHolder.mediaattachmentUrl[image.id.toInt()] = mediaUrl
                        urls.add(mediaUrl)

                    } catch (e: Throwable) {
                        Log.e("ERREUR", e.message.toString())
                    }
                }
            }
            // mettre a jour la list d'images
            loadedUrls.postValue(urls)
        }
    }


    fun handleImages(images: List<NewsImage>) {

        viewModelScope.launch(Dispatchers.IO) {

            // this load's own list, as in handleViewer
            val imagesArray = ArrayList<NewsImage>()
             Log.e("IMAGES LOOP",images.size.toString())
            for (image in images) {

                if (!image.needLoading) {

                    imagesArray.add(image)

                } else {
                    try {
                        // load media attachment
                    val response = Global.instance.apiClient.getMediaAttachment(image.px150.url)
                    .execute().body()!!
                val mediaUrl = response.get("mediaUrl").asString

                // ajout de l'url au dictionnaire
                DefaultHolder.mediaattachmentUrl[image.id.toInt()] = mediaUrl

                // Loaded images are rebuilt from their id and resolved URL, so fields of the input
                // image beyond these are not carried over.
                imagesArray.add(NewsImage(image.id.toInt(), mediaUrl))

            } catch (e: Throwable) {
                Log.e("ERREUR", e.message.toString())
            }
        }
    }
    // Images whose request failed are missing here, so the posted list can be shorter than the
    // input.
    loadedImages.postValue(imagesArray)
}
}

}
