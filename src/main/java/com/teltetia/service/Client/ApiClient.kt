/*
 * Declares the Retrofit service the app uses to reach its backend. It covers news feeds and
 * albums, folders and directories, events, polls, daily check-ins, slot and meal reservations,
 * stores, account settings, postal cards, registration checks and chat. Retrofit turns each
 * annotated method into an HTTP request and returns an unexecuted Call, which the caller runs with
 * execute or enqueue; a Call runs only once, so a retry needs clone. Several endpoints are reached
 * through sibling methods that differ only in which scope key they fill (schoolIds, userIds or
 * sectionIds), so the caller picks the one matching the current user. The interface keeps no
 * state; base URL and body conversion come from the Retrofit instance that creates it.
 */
package com.teltetia.service.Client

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.teltetia.data.model.AppUpdate
import com.teltetia.data.model.Sondage.Sondage
import com.teltetia.data.model.aws.AwsRole
import com.teltetia.data.model.florajet.CatalogItem
import com.teltetia.data.model.florajet.Category
import com.teltetia.data.model.florajet.PayementInformation
import com.teltetia.data.model.news.SectionSharings
import com.teltetia.data.model.schedule.Request
import com.teltetia.data.model.schedule.Reservation
import com.teltetia.data.model.schedule.Schedule
import com.teltetia.ui.activity.kotlintransition.advisor.NuaAnswerQuestion
import com.teltetia.ui.activity.kotlintransition.cgu.CguDtoResponse
import com.teltetia.ui.activity.kotlintransition.cgu.UserData
import com.teltetia.ui.activity.kotlintransition.contacts.model.ContactModel
import com.teltetia.ui.activity.kotlintransition.dto.AccountDto
import com.teltetia.ui.activity.kotlintransition.dto.FolderDto
import com.teltetia.ui.activity.kotlintransition.dto.GalleryDto
import com.teltetia.ui.activity.kotlintransition.dto.PostDto
import com.teltetia.ui.activity.kotlintransition.dto.SondageDto
import com.teltetia.ui.activity.kotlintransition.events.model.CreateEventDto
import com.teltetia.ui.activity.kotlintransition.events.model.EventsWithMeta
import com.teltetia.ui.activity.kotlintransition.events.model.Meta
import com.teltetia.ui.activity.kotlintransition.events.model.MetaScopeDTO
import com.teltetia.ui.activity.kotlintransition.folders.Directory
import com.teltetia.ui.activity.kotlintransition.model.Brand
import com.teltetia.ui.activity.kotlintransition.modules.ModulesAndFeatures
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.postalcard.dto.CreatePostalCardDto
import com.teltetia.ui.activity.kotlintransition.postalcard.dto.MarkAsSeenPostalCardDto
import com.teltetia.ui.activity.kotlintransition.settings.model.NotificationsSettings
import com.teltetia.ui.activity.kotlintransition.settings.model.ProfileSettings
import com.teltetia.ui.activity.kotlintransition.topics.model.Channel
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage
import com.teltetia.ui.activity.kotlintransition.topics.model.TopicsScope
import com.teltetia.ui.activity.kotlintransition.transmission.model.DailyCheckIn
import com.teltetia.ui.activity.kotlintransition.transmission.model.DailyCheckInHolder
import com.teltetia.ui.activity.kotlintransition.transmission.model.DailyInAndOutPutDto

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Paths beginning with a slash resolve from the host root, while paths without one resolve against
 * the base URL's own path, so the two forms reach the same endpoint only when the base URL has no
 * path segment.
 */
interface ApiClient {


    /**
     * This method and the next hit the same endpoint; this one sends the list under schoolIds[].
     * Retrofit writes one parameter per element, so ["3","7"] gives two schoolIds[] parameters,
     * and an empty list sends no filter at all.
     */
    @GET("/api/apizz/scope/user/sections-with-children")
    fun getShareListForDirection(
        @Query("schoolIds[]") schoolid: List<String>
    ): Call<List<SectionSharings>>


    /**
     * Same endpoint as getShareListForDirection, but the list is sent under sectionIds[], one
     * parameter per element.
     */
    @GET("/api/apizz/scope/user/sections-with-children")
    fun getShareListForTeachers(
        @Query("sectionIds[]") schoolid: List<String>
    ): Call<List<SectionSharings>>




    ///////////////////////////////////////////////////////******** NewsFeed Module  *********////////////////////////////////////////////






    @GET("/api/apizz/v2/news/feed/feed")
    fun getNewsFeedSchool(
        @Query("scope[schoolIds]") schoolid: Int,
        @Query("page") currentPage: Int,
        @Query("sponsorOnly") sponsorOnly: Boolean
    ): Call<NewsFeed>

    /**
     * Unlike the album methods below, the types list goes under newsTypes without brackets, one
     * parameter per entry; the id fills scope[userIds] and page selects the page of results.
     */
    @GET("/api/apizz/v2/news/feed/feed")
    fun getNewsFeedParent(
        @Query("scope[userIds]") schoolid: Int,
        @Query("page") currentPage: Int,
        @Query("sponsorOnly") sponsorOnly: Boolean,
        @Query("newsTypes") newsTypes: ArrayList<String>
    ): Call<NewsFeed>

    /**
     * The section scope takes a list, so several sections are queried in one request; each id
     * becomes its own scope[sectionIds] parameter, and Retrofit skips null entries.
     */
    @GET("/api/apizz/v2/news/feed/feed")
    fun getNewsFeedSection(
        @Query("scope[sectionIds]") sectionids: List<String>,
        @Query("page") currentPage: Int,
        @Query("sponsorOnly") sponsorOnly: Boolean
    ): Call<NewsFeed>





    //new Likes
    @PUT("/api/apizz/v2/news/reactions")
    fun addLikeV2(@Body params: JsonObject):Call<JsonElement>


    /**
     * Removes a reaction by the id in the path, whereas addLikeV2 sends a JSON body with PUT to
     * the collection path; both return raw JSON.
     */
    @DELETE("api/apizz/v2/news/reactions/{id}")
    fun removeLikev2(@Path("id") id: Int): Call<JsonElement>



    //// get photos for parent
    @GET("/api/apizz/v2/news/feed/feed")
    fun getAlbumsParent(
        @Query("scope[userIds]") schoolid: Int,
        @Query("page") currentPage: Int,
        @Query("sponsorOnly") sponsorOnly: Boolean,
        @Query("newsTypes[]")type:String): Call<NewsFeed>

    /**
     * Album requests reuse the feed endpoint and narrow it with a single newsTypes[] value; this
     * school variant puts its id in scope[schoolIds].
     */
    @GET("/api/apizz/v2/news/feed/feed")
    fun getAlbumsSchool(
        @Query("scope[schoolIds]") schoolid: Int,
        @Query("page") currentPage: Int,
        @Query("sponsorOnly") sponsorOnly: Boolean,
        @Query("newsTypes[]")type:String): Call<NewsFeed>

    /**
     * Section variant of the album query; an empty section list drops the scope parameter
     * entirely, leaving only page, sponsorOnly and the type.
     */
    @GET("/api/apizz/v2/news/feed/feed")
    fun getAlbumsSection(
        @Query("scope[sectionIds]") sectionids:List<String>,
        @Query("page") currentPage: Int,
        @Query("sponsorOnly") sponsorOnly: Boolean,
        @Query("newsTypes[]")type:String): Call<NewsFeed>




    /**
     * Lists one page of folders inside directoryId for a school scope; the Search variants send
     * the same parameters plus folderTitleSearch.
     */
    @GET("api/apizz/v2/news/feed/folders")
    fun getfolders(@Query("scope[schoolIds]") schoolid: Int,
                   @Query("page") currentPage: Int,
                   @Query("directoryId") directoryId: Int): Call<NewsFeed>

    /**
     * Same request as getfolders with the search text added as folderTitleSearch; Retrofit
     * URL-encodes the text, so the caller passes it raw.
     */
    @GET("api/apizz/v2/news/feed/folders")
    fun getfoldersSearch(@Query("scope[schoolIds]") schoolid: Int,
                         @Query("page") currentPage: Int,
                         @Query("directoryId") directoryId: Int,
                         @Query("folderTitleSearch") search: String): Call<NewsFeed>

    ///  get folders for Parent
    @GET("api/apizz/v2/news/feed/folders")
    fun getFoldersParent(@Query("scope[userIds]") schoolid: Int,
                         @Query("page") currentPage: Int,
                         @Query("directoryId") directoryId: Int): Call<NewsFeed>

    /**
     * Parent scope: the id goes into scope[userIds], with directoryId and the search text as in
     * the school variant.
     */
    @GET("api/apizz/v2/news/feed/folders")
    fun getFoldersParentSearch(@Query("scope[userIds]") schoolid: Int,
                         @Query("page") currentPage: Int,
                         @Query("directoryId") directoryId: Int,
                         @Query("folderTitleSearch") search: String): Call<NewsFeed>

    /**
     * Section scope for folders; each section id is sent as its own scope[sectionIds] parameter.
     */
    @GET("api/apizz/v2/news/feed/folders")
    fun getFoldersSection(@Query("scope[sectionIds]") sectionsids: List<String>,
                          @Query("page") currentPage: Int,
                          @Query("directoryId") directoryId: Int): Call<NewsFeed>

    /**
     * Adds folderTitleSearch to getFoldersSection; every other parameter is identical.
     */
    @GET("api/apizz/v2/news/feed/folders")
    fun getFoldersSectionSearch(@Query("scope[sectionIds]") sectionsids: List<String>,
                          @Query("page") currentPage: Int,
                          @Query("directoryId") directoryId: Int,
                          @Query("folderTitleSearch") search: String): Call<NewsFeed>


   /**
    * Parent feed limited to a window given by startDate and endDate, sent as strings in whatever
    * format the caller produces, and to one newsTypes[] value.
    */
   @GET("/api/apizz/v2/news/feed/feed")
   fun getNewsFeedTransmissionParent(
       @Query("scope[userIds]") schoolid: Int,
       @Query("page") currentPage: Int,
       @Query("sponsorOnly") sponsorOnly: Boolean,
       @Query("startDate") startdate :String,
       @Query("endDate") endate :String,
       @Query("newsTypes[]")content:String): Call<NewsFeed>


    ///////////////////////////////////////////////////////******** Events  *********////////////////////////////////////////////

    @GET("api/apizz/events/month-with-meta")
    fun getEventsWithMeta(@Query("scope[schoolIds]") schoolid: Int,
                          @Query("month") month: Int,
                          @Query("year") year: Int):Call<EventsWithMeta>
    /////***    parent     **/////////
    @GET("api/apizz/events/month-with-meta")
    fun getEventsWithMetaParent(@Query("scope[userIds]") userIds: Int,
                          @Query("month") month: Int,
                          @Query("year") year: Int):Call<EventsWithMeta>
    /////***    section     **/////////
    @GET("api/apizz/events/month-with-meta")
    fun getEventsWithMetaSection(@Query("scope[sectionIds]") sectionids: List<String>,
                          @Query("month") month: Int,
                          @Query("year") year: Int):Call<EventsWithMeta>

    /**
     * Targets a single occurrence through a PUT on the remove-occurence sub-path, with the event
     * id in the path and a caller-built JSON body, whereas deleteEvent sends a DELETE for the
     * whole event.
     */
    @PUT("/api/apizz/events/{eventId}/remove-occurence")
    fun deleteOccurance(@Path("eventId") id: String,
                        @Body body: JsonObject):Call<String>



    ///////////////////////////////////////////////////////******** scope  *********////////////////////////////////////////////

    @POST("/api/apizz/scope/user/meta")
    fun getMeta(@Body metaScopeDTO: MetaScopeDTO): Call<Meta>



    ///////////////////////////////////////////////***** Profiles*********/////////////////////////////

    @GET("api/apizz/media-attachment/user-profile-picture-link/{avatarId}/{userId}")
    fun getAvatar(@Path("avatarId") avatarid:Int,@Path("userId") userId:Int):Call<JsonObject>

    ///////////////////////////////////////////////***** Media attachments *********/////////////////////////////
    @GET("api/apizz/media-attachment/{id}")
    fun getMediaAttachment(@Path("id") id:Int):Call<JsonObject>

    /**
     * Overload of getMediaAttachment: an Int argument picks the path form above, a String picks
     * this one, which looks the attachment up by its key query parameter.
     */
    @GET("api/apizz/media-attachment")
    fun getMediaAttachment(@Query("key") filename:String):Call<JsonObject>

    /////////////////////////////////////***** AWS Server Logic  *********/////////////////////////////

    @GET("api/apizz/media-attachment/new/assume-role")
    fun getAwsConfiguration(@Query("filename") filename: String, @Query("contentType") contentType: String):Call<AwsRole>



    ////////////////////////////////////***** Modules  *********////////////////////////////////////
    @GET("/api/apizz/user/activated-features")
    fun getModules(@Query("schoolId") schoolId:Int): Call<ModulesAndFeatures>






    ////////////////////////////////***** Folders  *********//////////////////////////////////////////////////////

    @POST("/api/apizz/folders/new")
    fun createFolder(@Body dto:FolderDto): Call<String>

    /**
     * Uses the same FolderDto as createFolder; the path carries no id, so only the DTO can say
     * which folder changes.
     */
    @PUT("/api/apizz/folders/update")
    fun updateFolder(@Body dto:FolderDto): Call<String>

    /**
     * The id is nullable in the signature, but Retrofit rejects a null path value when the request
     * is built, so callers must pass a real id.
     */
    @DELETE("/api/apizz/folders/{id}")
    fun deleteFolder(@Path("id") id: Int?): Call<String>


    ////////////////////////////////***** Directories  *********//////////////////////////////////////////////////////


    @GET("api/apizz/folders/directories/list")
    fun getDirectories(@Query("scope[schoolIds]") schoolid: Int,
                       @Query("directoryId") directoryId: Int):Call<List<Directory>>

    /**
     * Parent variant of getDirectories: the same directoryId lookup, scoped by scope[userIds].
     */
    @GET("api/apizz/folders/directories/list")
    fun getDirectoriesParent(@Query("scope[userIds]") schoolid: Int,
                             @Query("directoryId") directoryId: Int):Call<List<Directory>>

    /**
     * Section variant: each section id becomes its own scope[sectionIds] parameter alongside
     * directoryId.
     */
    @GET("api/apizz/folders/directories/list")
    fun getDirectoriesSections(@Query("scope[sectionIds]") sectionsids: List<String>,
                               @Query("directoryId") directoryId: Int):Call<List<Directory>>






    ///////////////////////////////***** Posts  *********//////////////////////////////////////////////////////

    @POST("/api/apizz/posts/new")
    fun createPost(@Body dto: PostDto): Call<String>

    /**
     * As with updateFolder, the post to change is identified only inside the PostDto body, not in
     * the path.
     */
    @PUT("/api/apizz/posts/update")
    fun updatePost(@Body dto: PostDto): Call<String>


    /**
     * Nullable id, as with deleteFolder: a null value makes Retrofit fail the request instead of
     * sending it.
     */
    @DELETE("/api/apizz/posts/{id}")
    fun deletePost(@Path("id") id: Int?): Call<String>


   ////////////////////////////// ////***** Gallery  **/////////////////////////////////////////////////////

    @POST("/api/apizz/galleries/new")
    fun createGallery(@Body dto: GalleryDto): Call<String>

    /**
     * The gallery to change is identified only through GalleryDto, since the path holds no id.
     */
    @PUT("/api/apizz/galleries/update")
    fun updateGallery(@Body dto: GalleryDto): Call<String>

    /**
     * Same null-id rule as deletePost and deleteFolder.
     */
    @DELETE("/api/apizz/galleries/{id}")
    fun deleteGallery(@Path("id") id: Int?): Call<String>


    //////////////////////////////////***** Events **//////////////////////////////

    @POST("/api/apizz/events")
    fun createEvent(@Body eventDto: CreateEventDto):Call<String>

    /**
     * Sends the same CreateEventDto as createEvent, with the event id added as a path segment.
     */
    @PUT("/api/apizz/events/{eventId}")
    fun updateEvent(@Path("eventId") id:String,@Body eventDto: CreateEventDto): Call<String>

    /**
     * Returns the raw ResponseBody; whoever reads it has to close it so the connection is
     * released.
     */
    @DELETE("api/apizz/events/{id}")
    fun deleteEvent(@Path("id") id: String):Call<ResponseBody>


    //////////////////////////////////***** Sondage  **//////////////////////////////

    @PUT("/api/apizz/poll/{id}")
    fun updateSondage(@Path("id") id: String,
                      @Query("currentSchool")structureid:Int,
                      @Body params: JsonElement): Call <Sondage>


    /**
     * Two deletes exist for the v2 poll path: this one, written without the leading slash and
     * returning raw JSON, and deletePollV2, which resolves from the host root and parses a
     * Sondage.
     */
    @DELETE("api/apizz/v2/poll/{id}")
    fun deleteSondage(@Path("id") id: Int):Call<JsonElement>


    /**
     * Same endpoint as vote, but takes an Int id and any JsonElement body, where vote takes a
     * String id and a JsonObject.
     */
    @POST("api/apizz/v2/poll/{id}/answer")
    fun sondageParentVote(@Path("id") poolid: Int,
                          @Body params: JsonElement):Call<JsonElement>


    /**
     * The id is a String, placed in the path as given; the caller builds the answer JSON.
     */
    @POST("/api/apizz/v2/poll/{sondageid}/answer")
    fun vote(@Path("sondageid") sondageid: String,
             @Body jsonObject: JsonObject):Call<JsonElement>


    /**
     * Call<Void> means only the status code matters; Retrofit hands back no body on success.
     */
    @PUT("/api/apizz/v2/poll/{id}/visibility")
    fun changeSondageState(@Path("id") id: String,
                           @Body params: JsonElement):Call<Void>


    /**
     * Each list becomes repeated scope parameters, and an empty list sends none for that scope, so
     * a school-only query passes empty user and section lists; pageSize and page slice the result.
     */
    @GET("/api/apizz/v2/news/feed/polls")
    fun getAllSondage(
        @Query("scope[schoolIds]") scopes:ArrayList<Int>,
        @Query("scope[userIds]") usersIds:ArrayList<Int>,
        @Query("scope[sectionIds]") sectionIds:ArrayList<Int>,
        @Query("pageSize") pagesize:Int,
        @Query("page") page:Int
    ):Call<NewsFeed>

    // get sondage for parent

    @GET("/api/apizz/v2/news/feed/polls")
    fun getAllSondageForParent(
        @Query("scope[sectionIds]") sectionid:ArrayList<Int>,
        @Query("scope[userIds]") usersIds:ArrayList<Int>,
        @Query("pageSize") pagesize:Int,
        @Query("page") page:Int
    ):Call<NewsFeed>





    /**
     * Creates a poll from SondageDto; the reply is parsed into a Sondage.
     */
    @POST("/api/apizz/v2/poll")
    fun createPollV2(
        @Body body: SondageDto
    ): Call<Sondage>


    /**
     * Sends the same DTO as createPollV2 with the poll id in the path.
     */
    @PUT("/api/apizz/v2/poll/{id}")
    fun updatePollV2(
        @Path("id") id: Int,
        @Body body: SondageDto
    ): Call<Sondage>


    /**
     * Follows the nullable delete-by-id pattern; a null id fails before any request is sent.
     */
    @DELETE("/api/apizz/v2/poll/{id}")
    fun deletePollV2(
        @Path("id") id: Int?
    ): Call<Sondage>


    ///////////////////////////////////////////////////////******** transmission  *********////////////////////////////////////////////


    @PUT("api/apizz/daily/check-in/{childId}")
    fun makeCheckIn(@Path("childId") childId:Int,@Body checkIn: DailyInAndOutPutDto): Call<DailyCheckIn>



    /**
     * Reads a child's check-in for one date, sent as a string in the caller's format; makeCheckIn
     * above writes with a PUT on the check-in path.
     */
    @GET("api/apizz/daily/check-in/child/{childId}")
    fun getCheckIn(@Path("childId")childId:Int,@Query("date") date: String):Call<DailyCheckInHolder>







    ///////////////////////////////////////////////////////******** reservations  *********////////////////////////////////////////////

    @GET("api/apizz/slot-calendar/types/{type}/slots")
    fun getAvailableSlots(@Path("type")type:String,@QueryMap map: Map<String,String>): Call<Schedule>


    /**
     * As in getAvailableSlots, every query parameter comes from the map, one per entry, with the
     * slot type in the path and a caller-built JSON body.
     */
    @POST("/api/apizz/slot-calendar/types/{type}/request")
    fun requestSlot(@Path("type") type: String,
                    @QueryMap map: Map<String,String>,
                    @Body params: JsonElement): Call<Reservation>


    /**
     * structureId is sent as its own parameter; if the map also holds a structureId entry, both
     * are sent.
     */
    @GET("/api/apizz/slot-calendar/requests")
    fun getRequests(@Query("structureId") structureID: Int,@QueryMap map: Map<String,String>): Call<Request>


    /**
     * A PUT with a JSON body and map-supplied query parameters on the single-request path; the
     * reply is untyped JSON.
     */
    @PUT("/api/apizz/slot-calendar/request/{id}")
    fun cancelRequest(@Path("id") id:Int,@Body params: JsonElement,@QueryMap map: Map<String,String>): Call<JsonObject>


    /**
     * Only the response status is returned; the body layout is whatever JsonElement the caller
     * builds.
     */
    @POST("api/apizz/meal")
    fun makeMealReservation(@Body body: JsonElement): Call<Void>


    /**
     * Same pattern as makeMealReservation: a caller-built JSON body and a body-less Call<Void>
     * reply.
     */
    @POST("api/apizz/prestation-welfare")
    fun makePrestationReservation(@Body body: JsonElement): Call<Void>


    ///////////////////////////////////////////////////////******** Stores *********////////////////////////////////////////////
    @POST("api/apizz/stores/{florajet_name}/order/prepare")
    fun createOrder(
        @Path("florajet_name") florajet_name: String,
        @QueryMap map: Map<String,Int>,
        @Body params: JsonObject
    ): Call<PayementInformation>


    /**
     * The store name and product id fill path segments, and every map entry becomes an integer
     * query parameter.
     */
    @GET("api/apizz/stores/{florajet_name}/product/{product_id}")
    fun getSingleProduct(
        @Path("florajet_name") florajet_name: String,
        @Path("product_id") product_id: String,
        @QueryMap map: Map<String,Int>
    ): Call<CatalogItem>

    /**
     * Same store path and integer query map as getSingleProduct; the reply is a list of catalog
     * items.
     */
    @GET("api/apizz/stores/{florajet_name}/products")
    fun getProducts(
        @Path("florajet_name") florajet_name: String,
        @QueryMap map: Map<String,Int>
    ): Call<ArrayList<CatalogItem>>

    /**
     * Categories share the store path scheme, but this path starts from the host root while the
     * two product paths are relative to the base URL.
     */
    @GET("/api/apizz/stores/{florajet_name}/categories")
    fun getCategories(
        @Path("florajet_name") florajet_name: String,
        @QueryMap map: Map<String,Int>
    ): Call<ArrayList<Category>>



    ///////////////////////////////////////////////////////******** setting *********////////////////////////////////////////////


    @GET("api/apizz/management/account/me")
    fun getProfileSettings(): Call<ProfileSettings>

    /**
     * Read side of the notification settings; changeNotificationsSettings uses the same path with
     * PUT.
     */
    @GET("api/apizz/management/account/notification-settings")
    fun getNotificationsSettings(): Call<NotificationsSettings>

    /**
     * PUT with a free-form JSON body; the reply is parsed into the same NotificationsSettings
     * model as the read.
     */
    @PUT("api/apizz/management/account/notification-settings")
    fun changeNotificationsSettings(@Body params: JsonElement): Call<NotificationsSettings>


    /**
     * Overloaded with the AccountDto version below; Kotlin picks by argument type, and the two
     * paths differ only in the leading slash.
     */
    @PUT("api/apizz/management/account")
    fun changeProfileSettings(@Body params: JsonElement): Call<ProfileSettings>


    /**
     * Typed variant of changeProfileSettings; the body is serialised from AccountDto instead of a
     * hand-built JsonElement.
     */
    @PUT("/api/apizz/management/account")
    fun changeProfileSettings(@Body params: AccountDto): Call<ProfileSettings>


    /**
     * Returns no body; success is read from the status code.
     */
    @PUT("api/apizz/management/account/password")
    fun changePassword(@Body params: JsonElement): Call<Void>

    /**
     * POST with no body at all; the reply body is read as a String.
     */
    @POST("/api/apizz/management/account/ask-delete")
    fun deleteAccount() :Call<String>



    ///////////////////////////////////////////////////////******** transmission availability *********////////////////////////////////////////////


    @GET("api/apizz/daily/transmission/child-availabilities/{childid}")
    fun getTransmsissionsAvailables(@Path("childid")childid:Int): Call<List<String>>



    /**
     * Daily transmission feed for one child and date; the parent id fills scope[userIds] and the
     * child id is a separate childId query.
     */
    @GET("/api/apizz/v2/news/feed/daily-transmission")
    fun getTransmissionParent(
         @Query("scope[userIds]")schoolid :Int,
         @Query("date")endate :String,
         @Query("childId")childId :Int):Call<NewsFeed>

    /**
     * Contacts of one school, one page at a time; the search parameter is non-null, so it is sent
     * on every call.
     */
    @GET("/api/apizz/management/contacts/{schoolId}")
    fun getV2Contacts(@Path("schoolId")schoolid :Int,
                      @Query("page")page :Int,
                      @Query("search") search :String):Call<ArrayList<ContactModel>>










    /////////////////////////////////////////////***** NEWS  *********/////////////////////////////////////////

    @GET("/api/apizz/v2/news/notifications/to-moderate")
    fun getPendingNewsV2(@Query("schoolIds") schoolid :List<String>,
                         @Query("offset")offset :Int): Call<NewsFeed>


    /**
     * Unlike getPendingNewsV2, which filters by schoolIds, this filters by sectionIds; both page
     * with an offset rather than a page number.
     */
    @GET("/api/apizz/v2/news/notifications/waiting-moderation")
    fun getWaitingModeration(
        @Query("sectionIds") sectionsIds :List<String>,
        @Query("offset")offset :Int): Call<NewsFeed>




    /////////////////////////////////////////////***** Postal Cards  *********/////////////////////////////////////////

    @GET("/api/apizz/v2/news/feed/postal-cards")
    fun getPostalCardsRelative(@Query("scope[userIds]") schoolid: Int,
                       @Query("page") currentPage: Int
    ):Call<NewsFeed>
    /**
     * Section variant of the postal card feed; each section id is its own scope[sectionIds]
     * parameter.
     */
    @GET("/api/apizz/v2/news/feed/postal-cards")
    fun getPostalCardsSection(@Query("scope[sectionIds]") sectionids: List<String>,
                              @Query("page") currentPage: Int
    ):Call<NewsFeed>


    /**
     * School variant; the school id fills scope[schoolIds].
     */
    @GET("/api/apizz/v2/news/feed/postal-cards")
    fun getPostalCardsSchool(@Query("scope[schoolIds]") schoolid: Int,
                             @Query("page") currentPage: Int
    ):Call<NewsFeed>



    /**
     * Fetches one card by id, parsed into the same NewsFeed model as the card lists.
     */
    @GET("/api/apizz/postal-cards/{cardId}")
    fun getAPostalCard(@Path("cardId")cardId :String): Call<NewsFeed>

    /**
     * PATCH with the DTO as body; Call<Void> carries nothing back.
     */
    @PATCH("api/apizz/postal-cards/mark-seen")
    fun markPostalCardAsRead(@Body seenPostalCardDto: MarkAsSeenPostalCardDto):Call<Void>

    /**
     * Raw ResponseBody again, so it must be closed after reading.
     */
    @DELETE("api/apizz/postal-cards/{cardId}")
    fun deletePostalCard(@Path("cardId")postalCardid:String):Call<ResponseBody>

    /**
     * Also returns a raw ResponseBody that the caller has to close.
     */
    @POST("api/apizz/postal-cards/new")
      fun createPostalCard(@Body postalCard: CreatePostalCardDto):Call<ResponseBody>

    ///////////////////////////////////////////////////////* cgu  *******////////////////////////////////////////////



    @GET("api/apizz/user/cgu")
    fun getCguForPro(): Call<CguDtoResponse>


    /**
     * A PUT without body or parameters; the reply is read as a String.
     */
    @PUT("api/apizz/user/cgu/accept")
    fun approveCGUForPro(): Call<String>


    /**
     * Child form of getCguForPro; the child id is a String path segment.
     */
    @GET("api/apizz/user/cgu/child/{childid}")
    fun getCGUForChild(@Path("childid")childid:String): Call<CguDtoResponse>

    /**
     * Accepts for the child named in the path; like approveCGUForPro it sends no body.
     */
    @PUT("api/apizz/user/cgu/accept/child/{childid}")
    fun approveCGUForChild(@Path("childid")childid:String): Call<String>




    ///////////////Brand/////////////////////

    @GET("/api/brand")
    fun getBrand(@Query("schoolId")schoolId:Int): Call<Brand>



    //////////////////////////////////////////////////First Log (LogUser v2)  *********////////////////////////////////////////////

    @GET("api/apizz/user/me-with-meta")
    fun getMeWithMeta(): Call<UserData>


    /////////////////////Add Children to Logged In User
    @POST("api/apizz/user/register/add-child")
    fun addChildToLogUser(@Body params: JsonElement):Call<JsonObject>


    /**
     * Returns the child record as untyped JSON, so callers read its fields by name.
     */
    @GET("api/apizz/management/my-children/{childid}")
    fun myChild(@Path("childid")childid :Int ) : Call<JsonObject>





    ////////////////////////////////////******* NUA  */////////////////////////////////////////////////////////////////
    @POST("/api/apizz/nua/eboost/validate/{schoolId}")
    fun nuaValidateEboost(@Path("schoolId")schoolId:Int
    ):Call<Void>
    ///// nua childRating  ///
    @POST("/api/apizz/nua/answer/child")
    fun nuaRateForLoggedChild(@Body childRatings : JsonElement):Call<Void>

    /**
     * Three question lists share this pattern: the child and guardian forms are keyed by childId,
     * the pro form by schoolId.
     */
    @GET("/api/apizz/nua/answer/child")
    fun nuaGetAvailableChildQuestions(@Query("childId")id :Int):Call<ArrayList<NuaAnswerQuestion>>

    /**
     * nuaRateForGuardian posts to this same path.
     */
    @GET("/api/apizz/nua/answer/guardian")
    fun nuaGetAvailableGuardianQuestions(@Query("childId")id :Int):Call<ArrayList<NuaAnswerQuestion>>

    /**
     * Keyed by school, not child; nuaRateForPro posts to this same path.
     */
    @GET("/api/apizz/nua/answer/pro")
    fun nuaGetAvailableProQuestions(@Query("schoolId") id:Int):Call<ArrayList<NuaAnswerQuestion>>


    /**
     * Body-less reply; the caller checks only the status.
     */
    @POST("/api/apizz/nua/answer/guardian")
    fun nuaRateForGuardian(@Body guardianRatings : JsonElement):Call<Void>



    /**
     * Same shape as nuaRateForGuardian, sent to the pro path.
     */
    @POST("/api/apizz/nua/answer/pro")
    fun nuaRateForPro(@Body proRatings : JsonElement):Call<Void>






    ////////////////////*** Check Exist or not (Email,CodeCaptcha , Child  */////////////////////////////////////////

    @POST("api/register/code-exists")
    fun checkCodeAndCaptchaExistRegister(@Body params: JsonElement,
                                         @Header("Authorization")authHeader: String
    )
            : Call<JsonObject>



    /**
     * The Authorization header is a method parameter, so every caller of these register calls
     * supplies its value; the body is any JSON and the reply is untyped JSON.
     */
    @POST("api/register/similar-children")
    fun checkForExistingChild(
            @Body params: JsonElement,
            @Header("Authorization")authHeader: String
    )
            :
            Call<JsonObject>



    /**
     * Same shape as checkForExistingChild: caller-built JSON body, explicit Authorization header,
     * JsonObject reply.
     */
    @POST("api/register/email-exists")
    fun emailExist(@Body params: JsonElement,
                   @Header("Authorization")authHeader: String
    )
            :
            Call<JsonObject>


    /**
     * Last register call in the same pattern, sharing the header parameter with the three checks
     * above.
     */
    @POST("api/register/create-account")
    fun createGuardianFromCode(
            @Body params: JsonElement,
            @Header("Authorization")authHeader: String
    )
            :
            Call<JsonObject>



    ///////////////////////////////////////////////////////* Get "Discussions" topics List*******////////////////////////////////////////////////////////////

    @GET ("/api/apizz/chat/channel")
    /**
     * Lists channels with no parameters; the calls below address single channels by integer id.
     */
    fun getChannels() :Call<List<Channel>>


    /**
     * The new channel is described by a caller-built JSON body; the reply is parsed into a
     * Channel.
     */
    @POST("/api/apizz/chat/channel")
    fun createChannel(@Body params: JsonObject) :Call<Channel>

    /**
     * Returns no body; getSingleChannel reads the channel back.
     */
    @PUT("/api/apizz/chat/channel/{id}")
    fun updateChannel(@Path("id") channelid :Int, @Body params: JsonObject) :Call<Void>

    /**
     * Body-less DELETE; only the status reports the outcome.
     */
    @DELETE("/api/apizz/chat/channel/{id}")
    fun deleteChannel(@Path("id") channelId : Int) :Call<Void>

    /**
     * Fetches one channel by the same integer id used by update and delete.
     */
    @GET("/api/apizz/chat/channel/{id}")
    fun getSingleChannel(@Path("id") channelId:Int) :Call<Channel>



    ///////////////////////////////////////////////////////* Get messages Liste for one Topic *******////////////////////////////////////////////////////////////
    @GET("/api/apizz/chat/messages/{id}")
    fun getMessages(@Path("id")channelId: Int) : Call<List<ChatMessage>>

    /**
     * Same endpoint as getMessages with sinceMessageId added; the caller passes the id of a
     * message it already holds.
     */
    @GET("/api/apizz/chat/messages/{id}")
    fun getNewMessages (@Path("id")channelId: Int, @Query("sinceMessageId") lastmessageId : Int )
            : Call<List<ChatMessage>>

    /**
     * Same endpoint again, with untilMessageId instead of sinceMessageId.
     */
    @GET("/api/apizz/chat/messages/{id}")
    fun getMessagesPagination (@Path("id")channelId: Int, @Query("untilMessageId") lastmessageId : Int )
            : Call<List<ChatMessage>>

    /**
     * Uses the singular message path, keyed by a String id, unlike the Int channel ids of the list
     * calls.
     */
    @GET("/api/apizz/chat/message/{id}")
    fun getAmessage (@Path("id") chatId: String ) : Call<ChatMessage>



    /**
     * Edits by String message id with a JSON body; the reply is untyped JSON.
     */
    @PUT("/api/apizz/chat/message/{id}")
    fun editMessage(@Path("id") chatIdn:String, @Body params: JsonObject) :Call<JsonObject>

    /**
     * Posts a new message as a JSON body; the reply is parsed into a ChatMessage.
     */
    @POST("/api/apizz/chat/message")
    fun addMessage(
        @Body params: JsonObject
    ):Call<ChatMessage>

    /**
     * Reactions use a PUT on their own sub-path, with the message id and a JSON body.
     */
    @PUT("/api/apizz/chat/message/reaction/{id}")
    fun addReaction(@Path("id") chatIdn:String, @Body params: JsonObject) :Call<JsonObject>

    /**
     * Same singular path as getAmessage and editMessage, with DELETE and no reply body.
     */
    @DELETE("/api/apizz/chat/message/{id}")
    fun removeMessage(@Path("id") chatId: String) : Call<Void>


    /**
     * Both values are free strings placed in the app and platform query parameters; the reply
     * becomes an AppUpdate.
     */
    @GET("/api/apizz/mobile-device/version")
    fun appUpdate(@Query("app") pack: String, @Query("platform") android: String) : Call<AppUpdate>


    /**
     * The reply is untyped JSON, so the count is read from it by field name.
     */
    @GET("/api/apizz/v2/news/notifications/messages/count")
    fun getMessagesUnreadNotificationsCount() : Call<JsonObject>

    /**
     * The reply is untyped JSON; the caller pulls out its fields by name.
     */
    @GET("/api/apizz/broadcast/auth")
    fun getWebSocketAuthToken() : Call<JsonObject>

    /**
     * Returns the chat scope as a typed TopicsScope.
     */
    @GET("/api/apizz/chat/user-scope")
    fun getUserScope() : Call<TopicsScope>


    /**
     * Both block calls take a JSON body and parse the reply as a list of integers.
     */
    @POST("/api/apizz/chat/add-blocked-user")
    fun blockUser(
        @Body json : JsonObject
    ) : Call<List<Int>>




    /**
     * Mirrors blockUser on the remove path, with the same body and reply types.
     */
    @POST("/api/apizz/chat/remove-blocked-user")
    fun removeBlockUser(
        @Body json : JsonObject
    ) : Call<List<Int>>


    /**
     * PUT of a caller-built JSON body; the reply is untyped JSON.
     */
    @PUT("/api/apizz/chat/user-options")
    fun updateUserOptions(
        @Body json : JsonObject
    ) :Call<JsonObject>
}
