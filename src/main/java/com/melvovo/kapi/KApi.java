/*
 * Turns game telemetry calls into flat string maps and hands them to a background queue that posts
 * them as JSON. Each public recorder builds a new HashMap whose first entry is a numeric "type",
 * turns numbers, booleans and dates into text, and passes the map with the event time to logEvent.
 * logEvent wraps both in an EventObj and puts it on the static LazyProcessingThread, which the
 * constructor builds around a JsonPost aimed at the events endpoint. That thread is one static
 * field shared by every instance, so construction must succeed once before anything queues; until
 * then, and after destroy clears it, every recorder returns false.
 */
package com.melvovo.kapi;

import com.melvovo.constants.EventCodes;
import com.melvovo.models.DateObj;
import com.melvovo.models.EventObj;
import com.melvovo.thread.LazyProcessingThread;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * 
 * KApi Wrapper
 *
 */
public class KApi {
    
    //thread for logging messages - top level field
    private static LazyProcessingThread<EventObj> myEventThread = null;

    //api credentials
    private final long myApiClientId;
    /**
     * Like myApiClientId beside it, this id is read only by the constructor to build the endpoint
     * query string; no recorder reads the credentials again, so each event is posted with whatever
     * values went into the URI when the thread was created.
     */
    private final long myApiAppId;
    /**
     * Sent as the app_pwd query parameter. It is joined into the query by plain concatenation with
     * no escaping, so its exact characters are what JsonPost receives as part of the URI text.
     */
    private final String accessToken;
    
    /**
     * Creates the event posting thread for the given client id, app id and access token.
     */    
    public KApi(
            long theClientId, 
            long theAppId, 
            String accessToken
    ) {
        // The final fields are assigned before the try block so they are definitely assigned on
        // every path, including the early return in the catch, which Java requires of final
        // instance fields.
        this.myApiClientId = theClientId;
        this.myApiAppId = theAppId;
        this.accessToken = accessToken;

        // Declared outside the try so the reference is still in scope where the thread is built
        // below; the compiler accepts that later use only because the catch always returns,
        // leaving no path where it is unassigned.
        JsonPost<EventObj> aJsonPostEvent;
        // If the URI is rejected, the catch returns before the thread assignment, so the static
        // myEventThread keeps its earlier value: null for a first instance, in which case every
        // recorder returns false, or the thread of an earlier instance, which this one then shares
        // and posts through.
        try{
            // The long ids are turned into decimal text by string concatenation, so with client id
            // 42 and app id 7 the query carries client_id=42&app_id=7, then app_pwd with the token
            // text and a fixed api_client tag at the end.
            aJsonPostEvent = new JsonPost<EventObj>(System.getProperty("kapi.events.url", "https://api.analytics.example/events") + "?"
                        + "client_id=" + myApiClientId + "&app_id=" + myApiAppId + "&app_pwd=" + this.accessToken + "&api_client=NM/java_1.0");
        } catch(URISyntaxException ex){
            //log the exception then leave
            Logger.getLogger(KApi.class.getName()).log(Level.SEVERE, null, ex);
            
            //api cannot function without the event thread
            return;
        }

        // Create event thread
        myEventThread = new LazyProcessingThread<EventObj>(aJsonPostEvent);

    }
    
    /**
     * Frees resources held by this instance.
     */
    private void destroy(){
        
        // The field is static, so this check and the clearing below act on the one thread shared
        // by all instances: after destroy runs on any instance, no instance can queue events until
        // another constructor call assigns a new thread.
        if(myEventThread != null){
            
            // interrupt only signals the thread; this method neither joins nor waits, so the
            // thread may still be running, and working through what it already holds, when destroy
            // returns.
            try {
                //allow the processing thread to attempt to finish in background if it is urgent it ends now
                myEventThread.interrupt(); 
                
            } catch (final SecurityException ex) {
                //do not care - just allow the thread to shutdown in background
                //log the message before giving up
                Logger.getLogger(KApi.class.getName()).log(Level.WARNING, null, ex);
            }
            
            // Cleared even when interrupt threw, so logEvent's null check fails from here on and
            // later recorder calls return false instead of putting events on a thread that was
            // asked to stop.
            myEventThread = null;
        }
        
    }    
    
    /**
     *
     * Destructor
     */
    @Override
    public void finalize() throws Throwable {
        // Only delegates to Object.finalize; the shared event thread is not touched, so collecting
        // one instance leaves queuing working for every other instance that still exists.
        super.finalize();
    }

    /**
     * @deprecated use loadAccountCreate method that accepts old_account_id
     */
     @Deprecated
     public boolean loadAccountCreate(
             final java.util.Date theDate,
             final String theAccountId,
             final String theAccountType,
             final String theAccLang,
             final String theAccCountry,
             final String theAccGender,
             final java.util.Date theAccDateOfBirth,
             final float theAccCurrencyBal,
             final String thePlatform
     ){
      // Passes null as the old account id, so the event map still gets an old_account_id key,
      // mapped to null; HashMap accepts null values, and the key is present either way.
      return loadAccountCreate(theDate, theAccountId, theAccountType, theAccLang, theAccCountry, theAccGender, theAccDateOfBirth, theAccCurrencyBal, thePlatform, null);
     }
    
    /**
     *  Records a NEW user account user account create event.
     *
     */
    public boolean loadAccountCreate(
            final java.util.Date theDate,
            final String theAccountId,
            final String theAccountType,
            final String theAccLang,
            final String theAccCountry,
            final String theAccGender,
            final java.util.Date theAccDateOfBirth,
            final float theAccCurrencyBal,
            final String thePlatform,
            final String theOldAccountId
            
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // The type is stored as decimal text, here "9". Every recorder in this class writes a
        // different value, covering 1 through 59 with no repeats, so a new recorder needs a value
        // none of them uses.
        aDataMap.put("type", String.valueOf(EventCodes.ACCOUNT_CREATE));
        // Ids arrive as Strings and are stored unchanged; a null id is kept as a null value under
        // its key rather than being left out or replaced.
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("account_sub_type", theAccountType);
        aDataMap.put("account_lang",theAccLang);
        aDataMap.put("account_country",theAccCountry);
        aDataMap.put("account_gender",theAccGender);
        // The birth date goes through the static EventObj.getISO8601Str helper, the same one
        // logCrmAction and logAdClick use for their extra timestamps; putSubChange instead formats
        // its date through a DateObj.
        aDataMap.put("account_dob",EventObj.getISO8601Str(theAccDateOfBirth));
        // Float.toString rules decide the text: a balance of 12.5f becomes "12.5", 100f becomes
        // "100.0", and from 1e7 upward the text switches to exponent form such as "1.0E7".
        aDataMap.put("account_currency_balance",String.valueOf(theAccCurrencyBal));
        aDataMap.put("platform",thePlatform);
        // When theOldAccountId is null the key is still stored, mapped to null, so maps from both
        // overloads have the same ten keys.
        aDataMap.put("old_account_id", theOldAccountId);

        // Returns what logEvent reports. The map always holds at least the type entry, so false
        // here means there is no event thread, theDate was null, or the thread's put returned
        // false.
        return this.logEvent(aDataMap, theDate);  

    }
    
    
    /**
     * Ignores isFarmer and isIntegrity.
     * @deprecated 
     */
    @Deprecated
    public boolean loadAccountDelete(
        final java.util.Date theDate,
        final String theAccountId,
        final String theChurnType,
        final boolean isFarmer,
        final boolean isIntegrity
    ) {
        // The resulting event is identical to a call of the three-argument overload with the same
        // date, account id and churn type; the two flags are read nowhere in this method.
        return this.loadAccountDelete(theDate, theAccountId, theChurnType);
    }


    /**
     * Records a delete of a user account.
     */
    public boolean loadAccountDelete(
            final java.util.Date theDate,
            final String theAccountId,
            final String theChurnType
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "10". The churn type goes under account_status, the same key putSubChange uses for
        // a subscription status, so only the type value tells the two events apart.
        aDataMap.put("type", String.valueOf(EventCodes.ACCOUNT_DELETE));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("account_status", theChurnType);

        // A null theDate makes logEvent return false without queuing; that is the only argument
        // checked, since null ids are simply stored as null values.
        return this.logEvent(aDataMap, theDate);

    }

    
    /**
     * Records a character create event for a user account.
     */
    public boolean loadCharacterCreate(
            final java.util.Date theDate,
            final String theAccountId,
            final String theCharacterId,
            final String theCharClass,
            final String theCharSubClass,
            final String theCharGender,
            final String theCharRace,
            final String theCharName,
            final long theShardId
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "11". All ids but the shard are strings stored as given; the shard id is a long
        // turned into text, so -1 becomes "-1" and is sent like any other id.
        aDataMap.put("type", String.valueOf(EventCodes.CHARACTER_CREATE));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("character_class",theCharClass);
        aDataMap.put("character_sub_class",theCharSubClass);
        aDataMap.put("character_gender",theCharGender);
        aDataMap.put("character_race",theCharRace);
        // The display name is stored as given, with no trimming or length limit, alongside the
        // class, sub class, gender and race strings.
        aDataMap.put("character_name",theCharName);
        aDataMap.put("shard_id",String.valueOf(theShardId));

        // Queues the character create event; the boolean result says only whether logEvent queued
        // it, not whether it was later posted.
        return this.logEvent(aDataMap, theDate);
    }
    
    
       /**
     * Records a delete character event for a user account.
     *
     * @param theAccountId - The account id associated with this event.
     * @param theCharacterId - The the character id associated with this event.
     */
    public boolean loadCharacterDelete(
            final java.util.Date theDate,
            final String theAccountId,
            final String theCharacterId
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "12"; only the two ids are sent, so nothing about the character beyond its id
        // travels with the delete.
        aDataMap.put("type", String.valueOf(EventCodes.CHARACTER_DELETE));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);

        // Returns false without queuing when theDate is null or no event thread exists.
        return this.logEvent(aDataMap, theDate);
    }
    
    /**
     * Records a create event for an item entity.
     */
    public boolean loadItem(
        final java.util.Date theDate,
        final long theItemId,
        final String theItemName,
        final String theItemType,
        final String theItemSegment,
        final String createAccountId,
        final String createCharacterId
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "15". The item id is a long here while account and character ids are strings, the
        // same split logItem and logItemTransaction use.
        aDataMap.put("type", String.valueOf(EventCodes.ITEM_INIT));
        aDataMap.put("item_id",String.valueOf(theItemId));
        aDataMap.put("item_name",theItemName);
        aDataMap.put("item_type",theItemType);
        aDataMap.put("item_segment",theItemSegment);
        // The creator's ids go under the generic account_id and character_id keys, the same keys
        // other recorders use for the acting player.
        aDataMap.put("account_id",createAccountId);
        aDataMap.put("character_id",createCharacterId);

        // Queues the item create event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);
    }


    /**
     * Records a create event for a shard.
     */
    public boolean loadShardCreate(
        final java.util.Date theDate,
        final long theShardId,
        final String theShardDesc
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "13"; the shard id is a long turned into decimal text, so shard 3 is sent as "3".
        aDataMap.put("type", String.valueOf(EventCodes.SHARD_INIT));
        aDataMap.put("shard_id",String.valueOf(theShardId));
        // The description is the only other field; a null description is stored as a null value.
        aDataMap.put("shard_desc",theShardDesc);

        // Queues the shard create event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);
    }

    /**
     * Records a new virtual currency type.
     * Load the virtual currency label - this should be done one time per label
     * if the label has not been registered yet.
     *
     */
    public boolean loadVirtualCurrency(
        final java.util.Date theDate,
        final String theCurrencyLabel
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "14"; nothing in this method checks whether the label was registered before, so
        // calling it twice queues two events.
        aDataMap.put("type", String.valueOf(EventCodes.VIRTUAL_CURRENCY_SET));
        // Stored under virtual_currency_label, the same key logCurrencyTransaction,
        // logItemTransaction, storeBuyItem and logEconomic use for the label they carry.
        aDataMap.put("virtual_currency_label",theCurrencyLabel);

        // Queues the currency label event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }

    /**
     * Records a virtual currency transaction.
     *
     */
    public boolean logCurrencyTransaction(
        final java.util.Date theDate,
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final int theTransactionType,
        final int theCurrencyType,
        final String theVirtualCurrencyLbl,
        final float theCurrencyValue,
        final String theTransactionDesc,
        final int theVirtualCurrencyCount
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "18". Account and character ids stay strings while the shard id is a long, as in
        // most per-player recorders here.
        aDataMap.put("type", String.valueOf(EventCodes.CURRENCY_TRANSACTION));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        // The transaction and currency types are ints sent as their decimal text, for example 2 as
        // "2"; no range is checked.
        aDataMap.put("transaction_type",String.valueOf(theTransactionType));
        aDataMap.put("currency_type",String.valueOf(theCurrencyType));
        aDataMap.put("virtual_currency_label",theVirtualCurrencyLbl);
        // The value is a float, so 2.5f is sent as "2.5" and 3f as "3.0"; very large values switch
        // to exponent form such as "1.0E7".
        aDataMap.put("currency_value",String.valueOf(theCurrencyValue));        
        // The free-text description is stored as given after the numeric fields; key order in the
        // map does not follow insertion order, since HashMap keeps none.
        aDataMap.put("transaction_desc",theTransactionDesc);        
        // The count is an int, so it is sent without a decimal part, for example 4 as "4", unlike
        // the float value above.
        aDataMap.put("virtual_currency_count",String.valueOf(theVirtualCurrencyCount));


        // Queues the currency transaction and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }

    /**
     * Records an ugc rating.
     *
     * @param theAccountId - The account id or -1
     * @param theCharacterId - The character id or -1
     * @param theShardId - The session shard id when the event occurred or -1
     * @param theItemId - The item id of the clean resource
     * @param theItemName - the clean name of the item
     * @param theUgcRating - the actual rating
     */
    public boolean loadUgcRating(
        final java.util.Date theDate,
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final long theItemId,
        final String theItemName,
        final int theUgcRating
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "19"; the shard and item ids are longs sent as decimal text, so a shard of -1 is
        // sent as "-1".
        aDataMap.put("type", String.valueOf(EventCodes.ITEM_INIT_UGC_RATING));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("item_id",String.valueOf(theItemId));
        aDataMap.put("item_name",theItemName);
        // The rating is an int sent as its decimal text; no range check happens here, so any int
        // value is queued as given.
        aDataMap.put("ugc_rating",String.valueOf(theUgcRating));

        // Queues the rating event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }

    /**
     * Records an enter group event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theCharacterLvl - The character level when the event occurred.
     * @param theShardId - The session shard id when the event occurred.
     * @param theGroupId - The group id of this group event.
     */
    public boolean logEnterGroup(
         final java.util.Date theDate,
         final String theAccountId,
         final String theCharacterId,
         final long theCharacterLvl,
         final long theShardId,
         final long theGroupId
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "4"; logExitGroup writes the same five keys, so only this type value separates an
        // enter from an exit.
        aDataMap.put("type", String.valueOf(EventCodes.GROUP_ENTER));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        // The level is a long turned into text, for example 12 as "12", stored under character_lvl
        // like the other level-carrying recorders.
        aDataMap.put("character_lvl",String.valueOf(theCharacterLvl));
        aDataMap.put("shard_id",String.valueOf(theShardId));
        // The group id is a long stored under group_id; logEnterGuild and logExitGuild use
        // guild_id for their ids instead.
        aDataMap.put("group_id",String.valueOf(theGroupId));

        // Queues the enter group event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }

    /**
     * Records an exit group event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theCharacterLvl - The character level when the event occurred.
     * @param theShardId - The session shard id when the event occurred.
     * @param theGroupId - The group id of this group event.
     */
    public boolean logExitGroup(
         final java.util.Date theDate,
         final String theAccountId,
         final String theCharacterId,
         final long theCharacterLvl,
         final long theShardId,
         final long theGroupId
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "5"; the keys match logEnterGroup exactly, so an exit can be paired with its enter
        // by group_id and the player ids.
        aDataMap.put("type", String.valueOf(EventCodes.GROUP_EXIT));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("character_lvl",String.valueOf(theCharacterLvl));
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("group_id",String.valueOf(theGroupId));

        // Queues the exit group event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }








    /**
     * Records an item event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theCharacterLvl - The character level when the event occurred.
     * @param theShardId - The session shard id when the event occurred.
     * @param theItemId - The item resource id.
     * @param theItemName - The name of the clean item resource.
     * @param theItemCount - The count of the item impacted by this event.
     * @param theAreaId - The area id where the event occurred.
     * @param theAreaName - The name of the area where the event occurred.
     * @param theX - The 'x' location where the event occurred.
     * @param theY - The 'y' location where the event occurred.
     * @param theZ - The 'z' location where the event occurred.
     */
    public boolean logItem(
            final java.util.Date theDate,
            final String theAccountId,
            final String theCharacterId,
            final long theCharacterLvl,
            final long theShardId,
            final long theItemId,
            final String theItemName,
            final int theItemCount,
            final long theAreaId,
            final String theAreaName,
            final float theX,
            final float theY,
            final float theZ
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "16"; this recorder carries the player, the item and a position, which is why it
        // fills thirteen keys including the type.
        aDataMap.put("type", String.valueOf(EventCodes.ITEM_USED));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("character_lvl",String.valueOf(theCharacterLvl));
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("item_id",String.valueOf(theItemId));
        aDataMap.put("item_name",theItemName);
        // The count is an int sent as decimal text, so 5 becomes "5"; a negative count is sent as
        // given.
        aDataMap.put("item_count",String.valueOf(theItemCount));
        // The area id is a long stored under area_id, with the area name as a separate string
        // beside it.
        aDataMap.put("area_id",String.valueOf(theAreaId));
        aDataMap.put("area_name",theAreaName);
        // Positions are floats turned into text one axis at a time, so -3.25f becomes "-3.25" and
        // 10f becomes "10.0" under position_x, position_y and position_z.
        aDataMap.put("position_x",String.valueOf(theX));
        aDataMap.put("position_y",String.valueOf(theY));
        aDataMap.put("position_z",String.valueOf(theZ));

        // Queues the item event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);
    }

    /**
     * Records an item transaction.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred.
     * @param theItemId - The item resource id.
     * @param theItemName - The name of the clean item resource.
     * @param theItemPrice - The current price of the item.
     * @param theTransactionType - The transaction type value.
     * @param theCurrencyType - The aggregate type or virtual currency value.
     * @param theVirtualCurrencyLbl - Required if the aggregate is set to 1, the label for the currency.
     * @param theCurrencyValue - The value of the virtual currency
     * @param theVirtualCurrencyCount - The count of the item impacted by this transaction.
     */
    public boolean logItemTransaction(
            final java.util.Date theDate,
            final String theAccountId,
            final String theCharacterId,
            final long theShardId,
            final long theItemId,
            final String theItemName,
            final float theItemPrice,
            final int theTransactionType,
            final int theCurrencyType,
            final String theVirtualCurrencyLbl,
            final float theCurrencyValue,
            final int theVirtualCurrencyCount
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "17". Unlike logCurrencyTransaction this carries an item id, name and price but no
        // description.
        aDataMap.put("type", String.valueOf(EventCodes.ITEM_TRANSACTION));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("item_id",String.valueOf(theItemId));
        aDataMap.put("item_name",theItemName);
        // The price is a float, so 9.99f is sent as "9.99" and 10f as "10.0".
        aDataMap.put("item_price",String.valueOf(theItemPrice));
        aDataMap.put("transaction_type",String.valueOf(theTransactionType));
        aDataMap.put("currency_type",String.valueOf(theCurrencyType));
        // The label is stored as given even when null, so a call without a label still sends the
        // virtual_currency_label key, mapped to null.
        aDataMap.put("virtual_currency_label",theVirtualCurrencyLbl);
        aDataMap.put("currency_value",String.valueOf(theCurrencyValue));
        // The count is an int sent without a decimal part, for example 3 as "3".
        aDataMap.put("virtual_currency_count",String.valueOf(theVirtualCurrencyCount));

        // Queues the item transaction and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }

    
    /**
     * Records a user login event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The character id associated with this event or -1.
     * @param theShardId - The session shard id or else -1.
     * @param thePlatform - The platform on which the session is being run.
     * @param theAreaId - The area id where the player is logging in.
     */
     @Deprecated
     public boolean logLogin(
          final java.util.Date theDate,
          final String theAccountId,
          final String theCharacterId,
          final long theShardId,
          final String thePlatform,
          final long theAreaId
      ) {
         // Passes null as the area name, so area_name is stored mapped to null; every other field
         // matches the seven-argument overload.
         return this.logLogin(theDate, theAccountId, theCharacterId, theShardId, thePlatform, theAreaId, null);
     }
    
    /**
     * Records a user login event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The character id associated with this event or -1.
     * @param theShardId - The session shard id or else -1.
     * @param thePlatform - The platform on which the session is being run.
     * @param theAreaId - The area id where the player is logging in.
     * @param theAreaName - The name of the area where the player is logging in. Not Required
     */
    public boolean logLogin(
         final java.util.Date theDate,
         final String theAccountId,
         final String theCharacterId,
         final long theShardId,
         final String thePlatform,
         final long theAreaId,
         final String theAreaName
     ) {
        
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "1"; the login event carries the session shard, platform and area alongside the two
        // ids.
        aDataMap.put("type", String.valueOf(EventCodes.LOGIN));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        // The shard id is a long, so -1 for no shard is sent as the text "-1", not left out.
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("platform",thePlatform);
        aDataMap.put("area_id",String.valueOf(theAreaId));
        // The area name may be null, as the shorter overload passes; the key is stored either way.
        aDataMap.put("area_name",theAreaName);

        //send it
        return this.logEvent(aDataMap, theDate);
    }



    /**
     * Marks the intentional exit of a user from the playable open world environment.
     *
     */
    @Deprecated
    public boolean logLogout(
        final java.util.Date theDate,
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final String thePlatform,
        final long theAreaId
    ) {
        //call the modified method
        return this.logLogout(theDate, theAccountId, theCharacterId);
    }



    /**
     * Marks the intentional exit of a user from the playable open world environment.
     *
     */
    public boolean logLogout(
        final java.util.Date theDate,
        final String theAccountId,
        final String theCharacterId
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "2"; only the two ids travel with a logout, which is why the longer overload can
        // drop its shard, platform and area arguments.
        aDataMap.put("type", String.valueOf(EventCodes.LOGOUT));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);

        // Queues the logout event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);
    }

    
      /**
     * Records a message sent between two entities (non npcs).
     */
    public boolean logMessage(
        final java.util.Date theDate,
        final String sendAccId,
        final String sendCharId,
        final String recvAccId,
        final String recvCharId,
        final long theShardId,
        final String theChannelLbl,
        final String theMessageDesc,
        final long theMessageCharCount
    ) {
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "20"; messages use sender_ and receiver_ prefixed keys instead of the single
        // account_id and character_id pair.
        aDataMap.put("type", String.valueOf(EventCodes.MESSAGE));
        aDataMap.put("sender_account_id",sendAccId);
        aDataMap.put("sender_character_id",sendCharId);
        aDataMap.put("receiver_account_id",recvAccId);
        aDataMap.put("receiver_character_id",recvCharId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        // The channel label and message text are stored as given, with no length limit or escaping
        // applied here.
        aDataMap.put("message_ch_label",theChannelLbl);
        aDataMap.put("message_desc",theMessageDesc);
        // The character count comes from the argument and is not worked out from theMessageDesc,
        // so it is sent exactly as the caller passes it.
        aDataMap.put("message_char_count",String.valueOf(theMessageCharCount));

        // Queues the message event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }


       /**
     *
     * Records a one gift item received event.
     *
     * @param sendAccId - The accountId of the player sending this message.
     * @param sendCharId - The characterId of the player sending this message.
     * @param recvAccId - The accountId of the player receiving this message.
     * @param recvCharId - The characterId of the player receiving this message.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theOgiLocation - The location the item was sent from.
     * @param theOgiCategory - The category of the ogi.
     * @param theRecvAction - The action for the receiver of the ogi.
     */
    public boolean logOgiRecv(
            Date theDate,
            String sendAccId,
            String sendCharId,
            String recvAccId,
            String recvCharId,
            long theShardId,
            String theOgiLocation,
            String theOgiCategory,
            String theRecvAction
        ) {
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "8"; the receive event shares the sender and receiver keys with logOgiSend and adds
        // the receiver's action.
        aDataMap.put("type", String.valueOf(EventCodes.OFF_GAME_INTERACTION_RECEIVE));
        aDataMap.put("sender_account_id",sendAccId);
        aDataMap.put("sender_character_id",sendCharId);
        aDataMap.put("receiver_account_id",recvAccId);
        aDataMap.put("receiver_character_id",recvCharId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("ogi_location",theOgiLocation);
        aDataMap.put("ogi_category",theOgiCategory);
        // This key appears only in the receive event; logOgiSend fills the other seven keys but
        // not this one.
        aDataMap.put("ogi_receiver_action",theRecvAction);

        // Queues the gift receive event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);  

    }

    /**
     *
     * Records a one gift item send event.
     *
     * @param sendAccId - The accountId of the player sending this message.
     * @param sendCharId - The characterId of the player sending this message.
     * @param recvAccId - The accountId of the player receiving this message.
     * @param recvCharId - The characterId of the player receiving this message.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theOgiLocation - The location the item was sent from.
     * @param theOgiCategory - The category of the ogi.
     */
    public boolean logOgiSend(
            Date theDate,
            String sendAccId,
            String sendCharId,
            String recvAccId,
            String recvCharId,
            long theShardId,
            String theOgiLocation,
            String theOgiCategory
        ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "7"; the send event has the same keys as logOgiRecv except ogi_receiver_action.
        aDataMap.put("type", String.valueOf(EventCodes.OFF_GAME_INTERACTION_SEND));
        aDataMap.put("sender_account_id",sendAccId);
        aDataMap.put("sender_character_id",sendCharId);
        aDataMap.put("receiver_account_id",recvAccId);
        aDataMap.put("receiver_character_id",recvCharId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("ogi_location",theOgiLocation);
        // The category is stored as given; location and category are both free strings.
        aDataMap.put("ogi_category",theOgiCategory);

        // Queues the gift send event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }



       /**
     * Records a one on one social event.
     *
     * @param sendAccId - The accountId of the player who is initiating this social event.
     * @param sendCharId - The characterId of the player who is initiating this social event.
     * @param recvAccId - The accountId of the player who is receiving the social event.
     * @param recvCharId - The characterId of the player who is receiving the social event.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theEventName - The name of the social event.
     * @param theEventType - The type of the social event.
     */
    public boolean logSocialEvent(
            final java.util.Date theDate,
            final String sendAccId,
            final String sendCharId,
            final int sendCharLvl,
            final String recvAccId,
            final String recvCharId,
            final int recvCharLvl,
            final long theShardId,
            final String theEventName,
            final String theEventType
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "6"; unlike the other two-party recorders, this one also sends both players'
        // levels.
        aDataMap.put("type", String.valueOf(EventCodes.SOCIAL));
        aDataMap.put("sender_account_id",sendAccId);
        aDataMap.put("sender_character_id",sendCharId);
        // Levels are ints sent as decimal text, for example 15 as "15", under
        // sender_character_level and receiver_character_level, which differ from the character_lvl
        // key used elsewhere.
        aDataMap.put("sender_character_level",String.valueOf(sendCharLvl));
        aDataMap.put("receiver_account_id",recvAccId);
        aDataMap.put("receiver_character_id",recvCharId);
        aDataMap.put("receiver_character_level",String.valueOf(recvCharLvl));
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("social_event_name",theEventName);
        // The event name and type are free strings stored as given.
        aDataMap.put("social_event_type",theEventType);

        // Queues the social event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }



     
    /**
     * Records a user subscription change.
     *
     * @param theAccountId - The account id associated with this subscription.
     * @param theAccountStatus - The subscription status value of the updated subcription for the account.
     * @param theExpireTs - The expiration timestamp of the updated subscription for the account.
     *
     */
     @Deprecated
    public boolean putSubChange(
          final java.util.Date theDate,
          final String theAccountId,
          final String theAccountStatus,
          final String theAccountType,
          final java.util.Date theExpireTs
      ) {
         
        // This overload always sends a subscription value of "0".
        // theAccountStatus and theAccountType fill the status and sub type slots of the
        // six-argument overload, and the expiry date passes through unchanged.
        return putSubChange(theDate, theAccountId, theAccountStatus, theAccountType, 0L, theExpireTs);
    }
     
    /**
     * Records a user subscription change.
     *
     * @param theAccountId - The account id associated with this subscription.
     * @param theSubStatus - The subscription status value of the updated subcription for the account.
     * @param theExpireTs - The expiration timestamp of the updated subscription for the account.
     *
     */
    public boolean putSubChange(
          final java.util.Date theDate,                    
          final String theAccountId,
          final String theSubStatus,
          final String theSubType,
          final long theSubValue,
          final java.util.Date theExpireTs
    ) {

        //init the map and load the data
      HashMap<String, String> aDataMap = new HashMap<String, String>(); 
      // Type "3"; the status goes under account_status and the type under account_sub_type, keys
      // that loadAccountDelete and loadAccountCreate also use.
      aDataMap.put("type", String.valueOf(EventCodes.CHANGE_SUBSCRIPTION));
      aDataMap.put("account_id",theAccountId);
      aDataMap.put("account_status",theSubStatus);
      aDataMap.put("account_sub_type",theSubType);
      // The value is a long sent as decimal text, so the shorter overload's 0 arrives as "0".
      aDataMap.put("account_sub_value",String.valueOf(theSubValue));
      // The expiry goes through a new DateObj on each call and its getISO8601Str, unlike the other
      // extra dates here, which use the static EventObj helper.
      aDataMap.put("account_sub_expires_timestamp",new DateObj(theExpireTs).getISO8601Str());

      // Queues the subscription change and returns whether it was queued.
      return this.logEvent(aDataMap, theDate);

    }

     
   /**
     * Marks the beginning of a combat encounter between two entities.
     *
     * Use the characterId and shardId for a pvp combat event.
     * Use the npcId for a pve combat event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theNpcId - The id of the npc involved in this event, if this is a pve combat
     * @param theAreaId - The area id where the event occurred.
     * @param theX - The 'x' location where the event occurred.
     * @param theY - The 'y' location where the event occurred.
     * @param theZ -The 'z' location where the event occurred.
     * @param theAreaName -The name of the area where the event occurred.
     */
     public boolean combatStart(
            final java.util.Date theDate,
            final String theAccountId,
            final String theCharacterId,
            final long theShardId,
            final long theNpcId,
            final long theAreaId,
            final float theX,
            final float theY,
            final float theZ,
            final String theAreaName
      ) {
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "21"; combatEnd writes the same nine keys, so the type value is what separates a
        // start from an end.
        aDataMap.put("type", String.valueOf(EventCodes.COMBAT_BEGIN));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        // npc_id is always written, even for a pvp encounter, as the text of whatever long is
        // passed, for example -1 as "-1".
        aDataMap.put("npc_id",String.valueOf(theNpcId));
        aDataMap.put("area_id",String.valueOf(theAreaId));
        // Each axis is a float turned into text, so 0f is sent as "0.0".
        aDataMap.put("position_x",String.valueOf(theX));
        aDataMap.put("position_y",String.valueOf(theY));
        aDataMap.put("position_z",String.valueOf(theZ));
        // The area name is stored after the position; a null name is kept as a null value.
        aDataMap.put("area_name",theAreaName);

        //send it
        return this.logEvent(aDataMap, theDate);
     }

    /**
     * Marks the end of a combat encounter between two entities.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theNpcId - The id of the npc involved in this event, if this is a pve combat.
     * @param theAreaId - The area id where the event occurred.
     * @param theX - The 'x' location where the event occurred.
     * @param theY - The 'y' location where the event occurred.
     * @param theZ -The 'z' location where the event occurred.
     * @param theAreaName -The name of the area where the event occurred.
     *
     */
    public boolean combatEnd(
            final java.util.Date theDate,
            final String theAccountId,
            final String theCharacterId,
            final long theShardId,
            final long theNpcId,
            final long theAreaId,
            final float theX,
            final float theY,
            final float theZ,
            final String theAreaName
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "22"; pairing with a combat start relies on the caller passing the same ids, since
        // nothing here links the two events.
        aDataMap.put("type", String.valueOf(EventCodes.COMBAT_END));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        // The npc id is sent for every encounter, as in combatStart.
        aDataMap.put("npc_id",String.valueOf(theNpcId));
        aDataMap.put("area_id",String.valueOf(theAreaId));
        aDataMap.put("position_x",String.valueOf(theX));
        aDataMap.put("position_y",String.valueOf(theY));
        aDataMap.put("position_z",String.valueOf(theZ));
        aDataMap.put("area_name",theAreaName);

        // Queues the combat end event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }

     /**
     * Records a player kill of a non player character (NPC).
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theCharacterLvl - The character level when the event occurred.
     * @param theNpcId - The npc id impacted by this event.
     */
     public boolean logKillNpc(
          final java.util.Date theDate,
          final String theAccountId,
          final String theCharacterId,
          final long theShardId,
          final long theCharacterLvl,
          final long theNpcId
      ) {
        
      //init the map and load the data
      HashMap<String, String> aDataMap = new HashMap<String, String>();
      // Type "23"; a kill carries the player's level and the npc id but no position.
      aDataMap.put("type", String.valueOf(EventCodes.KILL));
      aDataMap.put("account_id",theAccountId);
      aDataMap.put("character_id",theCharacterId);
      aDataMap.put("shard_id",String.valueOf(theShardId));
      // The level is a long sent as decimal text, for example 20 as "20".
      aDataMap.put("character_lvl",String.valueOf(theCharacterLvl));
      aDataMap.put("npc_id",String.valueOf(theNpcId));

      //send it
      return this.logEvent(aDataMap, theDate);
    }



   /**
     * Records the points awarded to the player
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theCharacterLvl - The character level when the event occurred.
     * @param theXpAmount - The amount of exp awarded to the player.
     * @param isGrouped - A flag indicating whether or not this event was created by a player in a group.
     * @param thePointType - The point type label.
     */
    public boolean playerPoints(
        final java.util.Date theDate,
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final long theCharacterLvl,
        final long theXpAmount,
        final boolean isGrouped,
        final String thePointType
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "24"; the xp amount and point type label describe the award itself.
        aDataMap.put("type", String.valueOf(EventCodes.PLAYER_POINTS));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("character_lvl",String.valueOf(theCharacterLvl));
        // The amount is a long sent as decimal text, so 1500 becomes "1500"; a negative amount is
        // sent as given.
        aDataMap.put("xp_amount",String.valueOf(theXpAmount));
        aDataMap.put("point_type",thePointType);
        // The flag is sent as "Y" or "N" rather than "true" or "false"; logPvpDuel uses the same
        // encoding for win_flag.
        if(isGrouped){
            aDataMap.put("grouped_flag","Y");
        } else {
            aDataMap.put("grouped_flag","N");
        }

        // Queues the points event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }


    /**
     * Records a pvp duel event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param isWinner - A flag, true if this character was determined to be the 'winner' of the duel or false otherwise.
     */
    public boolean logPvpDuel(
        final java.util.Date theDate,
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final boolean isWinner
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "25"; a duel records one participant per call, so both players of a duel need a
        // call each with their own win flag.
        aDataMap.put("type", String.valueOf(EventCodes.PVP_DUEL));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        // true becomes "Y" and false becomes "N", matching grouped_flag in playerPoints.
        if(isWinner){
            aDataMap.put("win_flag","Y");
        } else {
            aDataMap.put("win_flag","N");
        }

        // Queues the duel event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }


    /**
     * Records a player death.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theKillerNpcId - The id of the NPC (if available) or -1.
     * @param theDeathType - The death type value.
     * @param theAreaId - The area id where the event occurred.
     * @param theX - The 'x' location where the event occurred.
     * @param theY - The 'y' location where the event occurred.
     * @param theZ- The 'z' location where the event occurred.
     * @param theAreaName - The name of the area where the event occurred.
     */
    public boolean logPlayerDeath(
            final java.util.Date theDate,
            final String theAccountId,
            final String theCharacterId,
            final long theShardId,
            final long theKillerNpcId,
            final String theDeathType,
            final long theAreaId,
            final float theX,
            final float theY,
            final float theZ,
            final String theAreaName
        ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "26"; a death carries the killer, death type and position.
        aDataMap.put("type", String.valueOf(EventCodes.PLAYER_DEATH));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        // The killer's id is stored under the shared npc_id key, so -1 for no npc is sent as "-1".
        aDataMap.put("npc_id",String.valueOf(theKillerNpcId));
        aDataMap.put("death_type",theDeathType);
        aDataMap.put("area_id",String.valueOf(theAreaId));
        // Positions are floats turned into text per axis, as in combatStart.
        aDataMap.put("position_x",String.valueOf(theX));
        aDataMap.put("position_y",String.valueOf(theY));
        aDataMap.put("position_z",String.valueOf(theZ));
        aDataMap.put("area_name",theAreaName);


        // Queues the death event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }

    /**
     * Records a level start event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theCharacterLvl - The character level when the event occurred.
     * @param theShardId - The session shard id when the event occurred.
     * @param theLevelId - The id of the level
     * @param theX - The 'x' location where the event occurred.
     * @param theY - The 'y' location where the event occurred.
     * @param theZ - The 'z' location where the event occurred.
     * @param theAreaName - The name of the area where the event occurred.
     */
    public boolean levelBegin(
            final java.util.Date theDate,
            final String theAccountId,
            final String theCharacterId,
            final long theCharacterLvl,
            final long theShardId,
            final long theLevelId,
            final float theX,
            final float theY,
            final float theZ,
            final String theAreaName

        ) {
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "27"; levelEnd writes the same keys, so the type value is what marks a begin.
        aDataMap.put("type", String.valueOf(EventCodes.LEVEL_BEGIN));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("character_lvl", String.valueOf(theCharacterLvl));
        aDataMap.put("shard_id", String.valueOf(theShardId));
        // The level id is stored under area_id, the same key areaEnter and areaExit use for area
        // ids, so only the type tells a level apart from an area.
        aDataMap.put("area_id", String.valueOf(theLevelId));
        aDataMap.put("position_x", String.valueOf(theX));
        aDataMap.put("position_y", String.valueOf(theY));
        aDataMap.put("position_z", String.valueOf(theZ));
        aDataMap.put("area_name", theAreaName);



        // Queues the level begin event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);               

    }


    /**
     * Records a level end event.
     *
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theCharacterLvl - The character level when the event occurred.
     * @param theShardId - The session shard id when the event occurred.
     * @param theLevelId - The id of the level end event.
     * @param theX - The 'x' location where the event occurred.
     * @param theY - The 'y' location where the event occurred.
     * @param theZ - The 'z' location where the event occurred.
     * @param theAreaName - The name of the area where the event occurred.
     *
     */
    public boolean levelEnd(
            final java.util.Date theDate,
            final String theAccountId,
            final String theCharacterId,
            final long theCharacterLvl,
            final long theShardId,
            final long theLevelId,
            final float theX,
            final float theY,
            final float theZ,
            final String theAreaName
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "28"; the keys match levelBegin, including the level id sent under area_id.
        aDataMap.put("type", String.valueOf(EventCodes.LEVEL_END));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("character_lvl", String.valueOf(theCharacterLvl));
        aDataMap.put("shard_id", String.valueOf(theShardId));
        // The level id is a long, so level 4 is sent as "4" under area_id.
        aDataMap.put("area_id", String.valueOf(theLevelId));
        aDataMap.put("position_x", String.valueOf(theX));
        aDataMap.put("position_y", String.valueOf(theY));
        aDataMap.put("position_z", String.valueOf(theZ));
        aDataMap.put("area_name", theAreaName);

        // Queues the level end event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);                

    }


    /**
     * Records an area enter event.
     *
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theCharacterLvl - The character level when the event occurred.
     * @param theShardId - The session shard id when the event occurred.
     * @param theAreaId - The id of the area.
     * @param theX - The 'x' location where the event occurred.
     * @param theY - The 'y' location where the event occurred.
     * @param theZ - The 'z' location where the event occurred.
     * @param theAreaName - The name of the area where the event occurred.
     *
     */
    public boolean areaEnter(
            final java.util.Date theDate,
            final String theAccountId,
            final String theCharacterId,
            final long theCharacterLvl,
            final long theShardId,
            final long theAreaId,
            final float theX,
            final float theY,
            final float theZ,
            final String theAreaName
        ) {


        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "29"; areaExit writes the same keys, so an enter and an exit can be paired by
        // area_id and the player ids.
        aDataMap.put("type", String.valueOf(EventCodes.AREA_ENTER));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("character_lvl", String.valueOf(theCharacterLvl));
        aDataMap.put("shard_id", String.valueOf(theShardId));
        // The area id is a long sent as decimal text, with the name as a separate string below.
        aDataMap.put("area_id", String.valueOf(theAreaId));
        aDataMap.put("position_x", String.valueOf(theX));
        aDataMap.put("position_y", String.valueOf(theY));
        aDataMap.put("position_z", String.valueOf(theZ));
        aDataMap.put("area_name", theAreaName);

        // Queues the area enter event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }

    /**
     * Records an 'area' exit event.
     *
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theCharacterLvl - The character level when the event occurred.
     * @param theShardId - The session shard id when the event occurred.
     * @param theAreaId - The id of the area.
     * @param theX - The 'x' location where the event occurred.
     * @param theY - The 'y' location where the event occurred.
     * @param theZ - The 'z' location where the event occurred.
     * @param theAreaName - The name of the area where the event occurred.
     *
     */
    public boolean areaExit(
            final java.util.Date theDate,
            final String theAccountId,
            final String theCharacterId,
            final long theCharacterLvl,
            final long theShardId,
            final long theAreaId,
            final float theX,
            final float theY,
            final float theZ,
            final String theAreaName
        ) {


        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "30"; only this value differs from the areaEnter map.
        aDataMap.put("type", String.valueOf(EventCodes.AREA_EXIT));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("character_lvl", String.valueOf(theCharacterLvl));
        aDataMap.put("shard_id", String.valueOf(theShardId));
        aDataMap.put("area_id", String.valueOf(theAreaId));
        aDataMap.put("position_x", String.valueOf(theX));
        aDataMap.put("position_y", String.valueOf(theY));
        aDataMap.put("position_z", String.valueOf(theZ));
        aDataMap.put("area_name", theAreaName);

        // Queues the area exit event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }

    /**
     * Records an npc event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param npcEventName - The name of the event.
     * @param npcEventType - The type of the event.
     * @param npcId - The id of the npc involved in this event.
     * @param npcName - The name of the npc.
     * @param npcType - The type of the npc.
     * @param theMinLevel - The min level of the npc.
     * @param theMaxLevel - The max level of the npc.
     * @param theToughness - The toughness of the npc.
     * @param theToughnessEnum - The value indicating how tough the npc is.
     */
    public boolean logNpcInteraction(
            final java.util.Date theDate,
            final String theAccountId,
            final String theCharacterId,
            final long theShardId,
            final String npcEventName,
            final String npcEventType,
            final long npcId,
            final String npcName,
            final String npcType,
            final int theMinLevel,
            final int theMaxLevel,
            final int theToughness,
            final String theToughnessEnum
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "31"; this recorder sends the most npc data of any here: name, type, level range
        // and two toughness fields.
        aDataMap.put("type", String.valueOf(EventCodes.NPC_INTERACTION));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("shard_id", String.valueOf(theShardId));
        aDataMap.put("npc_event_name", npcEventName);
        aDataMap.put("npc_event_type", npcEventType);
        aDataMap.put("npc_id", String.valueOf(npcId));
        aDataMap.put("npc_name", npcName);
        aDataMap.put("npc_type", npcType);
        // Min and max levels are ints sent as decimal text; nothing checks that the min is not
        // above the max.
        aDataMap.put("npc_level_min", String.valueOf(theMinLevel));
        aDataMap.put("npc_level_max", String.valueOf(theMaxLevel));
        // The toughness is sent twice in two forms: the int as text, for example 3 as "3", and the
        // separate string under npc_toughness_enum.
        aDataMap.put("npc_toughness", String.valueOf(theToughness));
        aDataMap.put("npc_toughness_enum", theToughnessEnum);

        // Queues the npc interaction and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }

     /**
     * Records a challenge event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param challengeId - The id of the challenge
     * @param challengeType - The type of the challenge if available
     * @param challengeStatus - The status of the challenge

     */
    public boolean logChallenge(
        final java.util.Date theDate,
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final String challengeId,
        final String challengeType,
        final String challengeStatus) {
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "32"; challenge fields are all strings, so the challenge id is stored as given
        // rather than turned from a number.
        aDataMap.put("type", String.valueOf(EventCodes.CHALLENGE));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("shard_id", String.valueOf(theShardId));
        aDataMap.put("challenge_id", challengeId);
        aDataMap.put("challenge_type", challengeType);
        // The status is stored as given; the type may be null, as the parameter doc allows, and is
        // then kept as a null value.
        aDataMap.put("challenge_status", challengeStatus);


        // Queues the challenge event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);


    }

      /**
     * Records a recruitment request
     *
     * @param sendAccId - The sender's account id.
     * @param sendCharId - The sender's character id.
     * @param recvAccId - The receiver's account id.
     * @param recvCharId - The receivers character id.
     * @param theRecruitmentType - The recruitment type.
     */
    public boolean recruitmentSend(
            final java.util.Date theDate,
            final String sendAccId,
            final String sendCharId,
            final String recvAccId,
            final String recvCharId,
            final String theRecruitmentType
        ) {
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "33"; recruitmentReceive writes the same five keys plus recruitment_outcome.
        aDataMap.put("type", String.valueOf(EventCodes.RECRUITMENT_SEND));
        aDataMap.put("sender_account_id",sendAccId);
        aDataMap.put("sender_character_id",sendCharId);
        aDataMap.put("receiver_account_id",recvAccId);
        aDataMap.put("receiver_character_id",recvCharId);
        // The recruitment type is stored as given, a free string.
        aDataMap.put("recruitment_type",theRecruitmentType);

        // Queues the recruitment request and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);
    }

   /**
     * Records a recruitment response
     *
     * @param sendAccId - The sender's account id.
     * @param sendCharId - The sender's character id.
     * @param recvAccId - The receiver's account id.
     * @param recvCharId - The receivers character id.
     * @param theRecruitmentType - The recruitment type.
     * @param theRecruitmentOutcome - The recruitment outcome.
     */
    public boolean recruitmentReceive(
            final java.util.Date theDate,
            final String sendAccId,
            final String sendCharId,
            final String recvAccId,
            final String recvCharId,
            final String theRecruitmentType,
            final String theRecruitmentOutcome
    ) {
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "34"; a response repeats the request's sender, receiver and type, so pairing a
        // request with its response relies on the caller passing the same values.
        aDataMap.put("type", String.valueOf(EventCodes.RECRUITMENT_RECEIVE));
        aDataMap.put("sender_account_id",sendAccId);
        aDataMap.put("sender_character_id",sendCharId);
        aDataMap.put("receiver_account_id",recvAccId);
        aDataMap.put("receiver_character_id",recvCharId);
        aDataMap.put("recruitment_type",theRecruitmentType);
        // The outcome is the only field the request event lacks.
        aDataMap.put("recruitment_outcome",theRecruitmentOutcome);

        // Queues the recruitment response and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);
    }

     /**
     *  Register a newly opened store
     *    
     *  @param theStoreId - The unique Id of the store in the game
     *  @param theStoreDesc - The description of the store
     *  @param theStreetAddr - The Real Street Address of the store
     *  @param theCity - The Real City of the store
     *  @param theState - The Real State of the store
     *  @param theCountry - The Real Country of the store
     *  @param thePostalCode - The Real Postal Code of the store
     */
    public boolean storeCreate(
            final java.util.Date theDate,
            final long theStoreId,
            final String theStoreDesc,
            final String theStreetAddr,
            final String theCity,
            final String theState,
            final String theCountry,
            final String thePostalCode
    ) {
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "35"; the store id is a long while the five address parts are strings stored as
        // given.
        aDataMap.put("type", String.valueOf(EventCodes.STORE_CREATE));
        aDataMap.put("store_id",String.valueOf(theStoreId));
        aDataMap.put("store_desc",theStoreDesc);
        // Address parts go under map_real_ prefixed keys, one per field, with no joining or
        // formatting.
        aDataMap.put("map_real_address",theStreetAddr);
        aDataMap.put("map_real_city",theCity);
        aDataMap.put("map_real_state",theState);
        aDataMap.put("map_real_country",theCountry);
        aDataMap.put("map_real_postal_code",thePostalCode);

        // Queues the store create event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);      
    }
    
     /**
     *  Register a store closing
     *    
     *  @param theStoreId - The unique Id of the store in the game
     */
    public boolean storeDelete(
            final java.util.Date theDate,
            final long theStoreId
    ){
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "36"; only the store id travels with a store delete.
        aDataMap.put("type", String.valueOf(EventCodes.STORE_DELETE));
        aDataMap.put("store_id",String.valueOf(theStoreId));

        // Queues the store delete event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);      
    }
    
    
       /**
     * Records a player buy an item from a store
     *
     * @param sendAccId - The sender's account id.
     * @param sendCharId - The sender's character id.
     * @param recvAccId - The receiver's account id.
     * @param recvCharId - The receivers character id.
     * @param theShardId - The session shard id when the event occurred.
     * @param theStoreId - The store Id.
     * @param theItemId - The item Id.
     * @param theItemName - The item Name.
     * @param theItemPrice - The item Price.
     * @param theCurrencyType - The virtual currency type.
     * @param theVirtualCurrencyLbl - The virtual currency label.
     * @param theCurrencyValue - The value of the virtual currency.
     * @param theVirtualCurrencyCount - The count of virtual currency.
     */
    public boolean storeBuyItem(
    java.util.Date theDate  ,
    String sendAccId,
    String sendCharId,
    String recvAccId,
    String recvCharId,
    long theShardId,
    long theStoreId,
    long theItemId,
    String theItemName,
    float theItemPrice,
    int theCurrencyType,
    String theVirtualCurrencyLbl,
    float theCurrencyValue,
    int theVirtualCurrencyCount   
    ){
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "37"; a purchase carries both players, the store, the item and the currency used.
        aDataMap.put("type", String.valueOf(EventCodes.STORE_BUY_ITEM));
        aDataMap.put("sender_account_id",sendAccId);
        aDataMap.put("sender_character_id",sendCharId);
        aDataMap.put("receiver_account_id",recvAccId);
        aDataMap.put("receiver_character_id",recvCharId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("store_id",String.valueOf(theStoreId));
        aDataMap.put("item_id",String.valueOf(theItemId));
        aDataMap.put("item_name",theItemName);
        // The price is a float, so 4.5f is sent as "4.5"; the currency value below follows the
        // same float rules.
        aDataMap.put("item_price",String.valueOf(theItemPrice));
        aDataMap.put("currency_type",String.valueOf(theCurrencyType));
        aDataMap.put("virtual_currency_label",theVirtualCurrencyLbl);
        aDataMap.put("currency_value",String.valueOf(theCurrencyValue));
        // The count is an int sent without a decimal part.
        aDataMap.put("virtual_currency_count",String.valueOf(theVirtualCurrencyCount));

        // Queues the purchase and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);      
    }
    
    
    /**
     * Records a player entering a store as type "38", with the two ids as given and the shard and
     * store ids as decimal text; storeLogout builds the same keys under type "39", and the result
     * is whether logEvent queued it.
     */
    public boolean storeLogin(
        final java.util.Date theDate, 
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final long theStoreId
    ){
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        aDataMap.put("type", String.valueOf(EventCodes.STORE_LOGIN));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("store_id",String.valueOf(theStoreId));


        // Queues the store login event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);      
    }
    
     
    /**
     * Records a player leaving a store as type "39", with keys matching storeLogin so the two can
     * be paired by store and player ids; returns whether logEvent queued it.
     */
    public boolean storeLogout(
        final java.util.Date theDate, 
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final long theStoreId
    ) { 
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        aDataMap.put("type", String.valueOf(EventCodes.STORE_LOGOUT));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("store_id",String.valueOf(theStoreId));


        // Queues the store logout event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);      
    }
    
    
       /**
     * A player add an item to cart
     */
    public boolean storeAddToCart(
        final java.util.Date theDate, 
        final String theAccountId,
        final String theCharacterId,
        final long theStoreId,
        final long theItemId,
        final String theItemName,
        final String theItemType
    ){
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "40"; an add to cart carries the store and item but, unlike the store login and
        // logout recorders, no shard id.
        aDataMap.put("type", String.valueOf(EventCodes.STORE_CART_ADD));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("store_id",String.valueOf(theStoreId));
        aDataMap.put("item_id",String.valueOf(theItemId));
        aDataMap.put("item_name",theItemName);
        // The item type is stored as given under item_type, the key loadItem uses for its own item
        // type.
        aDataMap.put("item_type",theItemType);


        // Queues the add to cart event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);      
    }




           /**
     * Records an enter guild event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theCharacterLvl - The character level when the event occurred.
     * @param theShardId - The session shard id when the event occurred.
     * @param theGuildId - The guild id of this clan event.
     */
    public boolean logEnterGuild(
         final java.util.Date theDate,
         final String theAccountId,
         final String theCharacterId, 
         final long theCharacterLvl,
         final long theShardId,
         final long theGuildId
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "41"; this mirrors logEnterGroup but stores the id under guild_id.
        aDataMap.put("type", String.valueOf(EventCodes.GUILD_ENTER));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("character_lvl",String.valueOf(theCharacterLvl));
        aDataMap.put("shard_id",String.valueOf(theShardId));
        // The guild id is a long sent as decimal text, for example 9 as "9".
        aDataMap.put("guild_id",String.valueOf(theGuildId));

        // Queues the enter guild event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }

    
        /**
     * Records an exit guild event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theCharacterLvl - The character level when the event occurred.
     * @param theShardId - The session shard id when the event occurred.
     * @param theGuildId - The guild id of this clan event.
     * @param theExitReason - The reason for leaving the guild.
     */
    public boolean logExitGuild(
        final java.util.Date theDate, 
        final String theAccountId,
        final String theCharacterId,
        final long theCharacterLvl,
        final long theShardId,
        final long theGuildId, 
        final String theExitReason
    ){
       //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "42"; the keys match logEnterGuild plus guild_exit_reason.
        aDataMap.put("type", String.valueOf(EventCodes.GUILD_EXIT));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("character_lvl",String.valueOf(theCharacterLvl));
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("guild_id",String.valueOf(theGuildId));
        // The reason is a free string stored as given; a null reason is kept as a null value.
        aDataMap.put("guild_exit_reason",theExitReason);


        // Queues the exit guild event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);      
    }
    
    
    /**
     * Records a friend being added as type "43", using only the sender and receiver ids;
     * logFriendDelete sends the same four keys under "44". Returns whether logEvent queued it,
     * which is false when theDate is null.
     */
    public boolean logFriendAdd(
        java.util.Date theDate, 
        final String sendAccId,
        final String sendCharId, 
        final String recvAccId, 
        final String recvCharId
    ){
       //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        aDataMap.put("type", String.valueOf(EventCodes.FRIEND_ADD));
        aDataMap.put("sender_account_id",sendAccId);
        aDataMap.put("sender_character_id",sendCharId);
        aDataMap.put("receiver_account_id",recvAccId);
        aDataMap.put("receiver_character_id",recvCharId);


        // Queues the friend add event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);      
    }
    
    /**
     * Records a friend being removed as type "44" with the same sender and receiver keys as
     * logFriendAdd; returns whether logEvent queued it.
     */
    public boolean logFriendDelete(
        java.util.Date theDate, 
        final String sendAccId,
        final String sendCharId, 
        final String recvAccId, 
        final String recvCharId
    ){
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        aDataMap.put("type", String.valueOf(EventCodes.FRIEND_DELETE));
        aDataMap.put("sender_account_id",sendAccId);
        aDataMap.put("sender_character_id",sendCharId);
        aDataMap.put("receiver_account_id",recvAccId);
        aDataMap.put("receiver_character_id",recvCharId);


        // Queues the friend delete event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);      
    }

    
    /**
     *  Put guild leader
     *
     * @param theAccountId
     * @param theCharacterId
     * @param theGuildId
     */
    public boolean putGuildLeader(
        final java.util.Date theDate, 
        final String theAccountId,
        final String theCharacterId,
        final long theGuildId
    ){
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "45"; a leader assignment carries only the player ids and guild id, with no shard
        // or level.
        aDataMap.put("type", String.valueOf(EventCodes.GUILD_LEADER));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        // The guild id uses the same guild_id key as the guild enter and exit recorders.
        aDataMap.put("guild_id",String.valueOf(theGuildId));  

        // Queues the guild leader event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);         
    }
    

    /**
     * Tracks a user copying ugc content.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theItemId - The item resource id.
     * @param theItemName - The name of the clean item resource.
     *
     */    
    public boolean trackUgcCopy(
        final java.util.Date theDate, 
        final String theAccountId,
        final String theCharacterId,    
        final long theShardId,
        final long theItemId,
        final String theItemName
    ){
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "46"; the copy event uses the item keys that loadUgcRating also fills, without a
        // rating.
        aDataMap.put("type", String.valueOf(EventCodes.UGC_COPY));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("item_id",String.valueOf(theItemId));
        // The item name is stored as given beside the long item id.
        aDataMap.put("item_name",theItemName);

        // Queues the copy event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);              
    }
    
   /**
     * Marks a user as "Farmer" assists with fraud detection
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theFarmerType - The type of the farmer.
     */
    public boolean logFarmer(
        final java.util.Date theDate, 
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final String theFarmerType
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "47"; the farmer type is a free string stored under farmer_type.
        aDataMap.put("type", String.valueOf(EventCodes.FARMER));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("farmer_type", theFarmerType);

        // Queues the farmer event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);              

    }
    
    /**
     * Marks a user as "Failed Integrity" Check - assists with fraud detection
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theIntegrityType - The type of the integrity failure.
     */
    public boolean logIntegrity(
        final java.util.Date theDate,
        final String theAccountId,
        final long theShardId,
        final String theIntegrityType
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "48"; unlike most per-player recorders this one has no character id, so only the
        // account, shard and integrity type are sent.
        aDataMap.put("type", String.valueOf(EventCodes.INTEGRITY));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("integrity_type", theIntegrityType);

        // Queues the integrity event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);              

    }
    
    /**
     * Records a reward
     * @param theAccountId - the account id associated with this event
     * @param theCharacterId - the character id associated with this event
     * @param theShardId - the session shard id when the event occurred
     * @param theRewardType - the types of values sent
     * @param theRewardId - the api-defined type id
     * @param theItemType - the type of reward
     * @param theRewardCount - the reward ammount
     */
    public boolean logReward(
        final java.util.Date theDate,
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final long theRewardType,
        final String theRewardId,
        final String theItemType,
        final float theRewardCount
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "49"; the reward type is numeric while the reward id and item type are strings.
        aDataMap.put("type", String.valueOf(EventCodes.REWARD));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("character_id", theCharacterId);
        aDataMap.put("shard_id", String.valueOf(theShardId));
        // The reward type is a long sent as decimal text, for example 2 as "2".
        aDataMap.put("reward_type", String.valueOf(theRewardType));
        aDataMap.put("reward_id", theRewardId);
        aDataMap.put("item_type", theItemType);
        // The count is a float, so 10f is sent as "10.0" and 0.5f as "0.5".
        aDataMap.put("reward_count", String.valueOf(theRewardCount));

        // Queues the reward event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);

    }
    
      /**
     * Marks an Area Dim
     *
     * @param theAreaName - The name value of the area.
     * @param theAreaId - The api resource id of the area.
     * @param theMapId - The map resource id of the area.
     * @param theMapLabel - The label of the map resource.
     * @param theMinX - The minimum x value of the area.
     * @param theMinY - The minimum y value of the area.
     * @param theMinZ - The minimum z value of the area.
     * @param theMaxX - The maximum x value of the area.
     * @param theMaxY - The maximum y value of the area.
     * @param theMaxZ - The maximum z value of the area.
     */
    public boolean logAreaDim(
            final java.util.Date theDate, 
            final String theAreaName,
            final long theAreaId,
            final long theMapId,
            final String theMapLabel,
            final float theMinX,
            final float theMinY,
            final float theMinZ,
            final float theMaxX,
            final float theMaxY,
            final float theMaxZ
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "50"; this describes an area's bounds, so it carries no player ids.
        aDataMap.put("type", String.valueOf(EventCodes.AREA_DIM));
        aDataMap.put("area_name",theAreaName);
        aDataMap.put("area_id",String.valueOf(theAreaId));
        aDataMap.put("map_id",String.valueOf(theMapId));
        aDataMap.put("map_label",theMapLabel);
        // Each bound is a float sent as text, for example -100f as "-100.0"; nothing checks that
        // each minimum is below its maximum.
        aDataMap.put("min_x",String.valueOf(theMinX));
        aDataMap.put("min_y",String.valueOf(theMinY));
        aDataMap.put("min_z",String.valueOf(theMinZ));
        aDataMap.put("max_x",String.valueOf(theMaxX));
        aDataMap.put("max_y",String.valueOf(theMaxY));
        aDataMap.put("max_z",String.valueOf(theMaxZ));

        // Queues the area bounds event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);  

    }

    /**
     * Marks a player
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theMobDesc - The description of the mob.
     */
    public boolean logMob(
            final java.util.Date theDate, 
            final String theAccountId,
            final String theCharacterId,
            final long theShardId,
            final String theMobDesc
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "51"; the description is the only field beyond the player and shard ids.
        aDataMap.put("type", String.valueOf(EventCodes.MOB));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("mob_desc",theMobDesc);

        // Queues the mob event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);  

    }

    /**
     * Records a customer relationship management action
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theCrmAction - The associated action.
     * @param theCrmActionType - The type of the crm action.
     * @param theCrmFulfilledStatus -The data indicating the fulfillment status.
     * @param theCrmFulfilledTs - The data indicating the fulfillment time if available.
     *
     */
    public boolean logCrmAction(
            final java.util.Date theDate, final String theAccountId,
            final String theCharacterId,
            final long theShardId,
            final String theCrmAction,
            final String theCrmActionType,
            final String theCrmFulfilledStatus,
            final java.util.Date theCrmFulfilledTs
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "52"; the action, its type and fulfillment status are strings stored as given.
        aDataMap.put("type", String.valueOf(EventCodes.CRM_ACTION));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("crm_action",theCrmAction);
        aDataMap.put("crm_action_type",theCrmActionType);
        aDataMap.put("crm_fulfilled_status",theCrmFulfilledStatus);
        // The fulfillment time goes through the static EventObj.getISO8601Str helper and is
        // separate from theDate, which logEvent attaches as the event time.
        aDataMap.put("crm_fulfilled_timestamp",EventObj.getISO8601Str(theCrmFulfilledTs));

        // Queues the crm event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);  

    }

   /**
     * Records a customer service action.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theCsAction - The customer service action.
     * @param theCsActionType - The customer service action type.
     */
    public boolean logCustomerServiceAction(
        final java.util.Date theDate,
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final String theCsAction,
        final String theCsActionType
     ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "53"; the action and its type are free strings under customer_service_ prefixed
        // keys.
        aDataMap.put("type", String.valueOf(EventCodes.CUSTOMER_SERVICE_ACTION));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("customer_service_action",theCsAction);
        aDataMap.put("customer_service_action_type",theCsActionType);

        // Queues the customer service event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);     
    }

   /**
     * Records a custom action slot.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theCustomAction - The associated action
     * @param theCustomActionType - The type of action
     * @param theCustomActionValue - The value of the associated action
     */
    public boolean logCustomSlot(
        final java.util.Date theDate, 
        final String theAccountId,
        final String theCharacterId,
        final String theCustomAction,
        final String theCustomActionType,
        final String theCustomActionValue
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "54"; every field here is a string, including the action value, so no number
        // formatting applies.
        aDataMap.put("type", String.valueOf(EventCodes.CUSTOM_SLOT));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("custom_action",theCustomAction);
        aDataMap.put("custom_action_type",theCustomActionType);
        // The value is stored as given, so a caller sending a number passes its own text form.
        aDataMap.put("custom_action_value",theCustomActionValue);

        // Queues the custom slot event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);   
    }

   /**
     * Marks a player productivity event.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theProductivityType - The type of productivity.
     */
    public boolean logProductivity(
        final java.util.Date theDate, 
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final String theProductivityType

    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "55"; the productivity type is a free string.
        aDataMap.put("type", String.valueOf(EventCodes.PRODUCTIVITY));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("productivity_type",theProductivityType);

        // Queues the productivity event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);   
    }

   /**
     * Marks a user as "Resourced".
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theCharacterId - The the character id associated with this event or -1.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theResourceType - The type of resource.
     * @param theResourceId - The id of the resource.
     * @param theResourceCount - The number of resources given.
     */
    public boolean logResource(
        final java.util.Date theDate, 
        final String theAccountId,
        final String theCharacterId,
        final long theShardId,
        final String theResourceType,
        final String theResourceId,
        final long theResourceCount
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "56"; the resource type and id are strings while the count is numeric.
        aDataMap.put("type", String.valueOf(EventCodes.RESOURCE));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("character_id",theCharacterId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("resource_type",theResourceType);
        aDataMap.put("resource_id",theResourceId);
        // The count is a long sent as decimal text, for example 250 as "250".
        aDataMap.put("resource_count",String.valueOf(theResourceCount));

        // Queues the resource event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);   

    }

   /**
     * Records a user click of an ad.
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theAdTagName - The ad tag
     * @param theAdActionTs - The timestamp of the event
     */
    public boolean logAdClick(
        final java.util.Date theDate, 
        final String theAccountId,
        final String theAdTagName,
        final java.util.Date theAdActionTs
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "57"; an ad click carries only the account id, the tag and a second timestamp.
        aDataMap.put("type", String.valueOf(EventCodes.AD_CLICK));
        aDataMap.put("account_id",theAccountId);
        aDataMap.put("ad_tag_name",theAdTagName);
        // The click time is formatted with the static EventObj helper and sent as a field, apart
        // from theDate, which becomes the event time.
        aDataMap.put("ad_action_timestamp",EventObj.getISO8601Str(theAdActionTs));

        // Queues the ad click and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);   

    }

    /**
     * Records an economic event.
     *
     * @param sendAccId - The sender's account id.
     * @param sendCharId - The sender's character id.
     * @param recvAccId - The receiver's account id.
     * @param recvCharId - The receiver's character id.
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theItemId - The item resource id.
     * @param theItemName - The name of the clean item resource.
     */
    public boolean logEconomic(
        final java.util.Date theDate, 
        final String sendAccId,
        final String sendCharId,
        final String recvAccId,
        final String recvCharId,
        final long theShardId,
        final long theItemId,
        final String theItemName,
        final String theEconomicType,
        final float theEconomicValue,
        final int theCurrencyType,
        final String theVirtualCurrencyLbl,
        long theCurrencyValue
    ) {
        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "58"; an economic event combines two parties, an item, an economic type and value,
        // and a currency.
        aDataMap.put("type", String.valueOf(EventCodes.ECONOMIC));
        aDataMap.put("sender_account_id",sendAccId);
        aDataMap.put("sender_character_id",sendCharId);
        aDataMap.put("receiver_account_id",recvAccId);
        aDataMap.put("receiver_character_id",recvCharId);
        aDataMap.put("shard_id",String.valueOf(theShardId));
        aDataMap.put("item_id",String.valueOf(theItemId));
        aDataMap.put("item_name",theItemName);
        aDataMap.put("economic_type",theEconomicType);
        // The economic value is a float, so 7.5f is sent as "7.5".
        aDataMap.put("economic_value",String.valueOf(theEconomicValue));
        aDataMap.put("currency_type",String.valueOf(theCurrencyType));
        aDataMap.put("virtual_currency_label",theVirtualCurrencyLbl);
        // The currency value here is a long, so 250 is sent as "250", whereas
        // logCurrencyTransaction's float would send "250.0" for the same amount.
        aDataMap.put("currency_value",String.valueOf(theCurrencyValue));


        // Queues the economic event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);           

    }


    /**
     * Records a traffic_source
     *
     * @param theAccountId - The account id associated with this event or -1.
     * @param theTrafficSource - The traffic source
     * @param theShardId - The session shard id when the event occurred or -1.
     * @param theTrafficSourceType - The type of the traffic source
     */

    public boolean logTrafficSource(
        final java.util.Date theDate,
        final String theAccountId,
        final String theTrafficSource,
        final long theShardId,
        final String theTrafficSourceType
    ) {

        //init the map and load the data
        HashMap<String, String> aDataMap = new HashMap<String, String>();
        // Type "59"; the traffic source and its type are strings stored as given, with the shard
        // id as decimal text.
        aDataMap.put("type", String.valueOf(EventCodes.TRAFFIC_SOURCE));
        aDataMap.put("account_id", theAccountId);
        aDataMap.put("traffic_source", theTrafficSource);
        aDataMap.put("shard_id", String.valueOf(theShardId));
        aDataMap.put("traffic_source_type", theTrafficSourceType);

        // Queues the traffic source event and returns whether it was queued.
        return this.logEvent(aDataMap, theDate);  

    }

    /**
     * Excercises the api to process an event. 
     *
     * @param theEventMap - The map containing the data.
     * @param theDate - The timestamp for the event.
     */
    private boolean logEvent(Map<String,String> theEventMap, Date theDate){
        
        // Stays false unless every guard below passes and the thread's put itself reports success.
        boolean queued = false;
        
        // Four guards: no thread (never built, or cleared by destroy), a null or empty map, or a
        // null date each skip queuing. The recorders here always add a type entry, so for them
        // only the thread and the date can make this fail.
        if(myEventThread != null && theEventMap != null && !theEventMap.isEmpty() && theDate != null){
        
            // create the new Event object using the data
            EventObj aEventObj = new EventObj();
            // The map each recorder built is handed over as is; every call builds a new map, so no
            // map is shared between two queued events.
            aEventObj.setDataMap(theEventMap);
            // theDate becomes the event's own time, kept apart from the extra timestamp fields
            // some recorders put in the map.
            aEventObj.setDateObj(theDate);

            //enqueue it
            queued = myEventThread.put(aEventObj);
          
        }
        
        // The result reports only whether the event was queued; whether it is later posted is
        // decided by the thread and JsonPost, not by anything in this class.
        return queued;

    }    



    
}
