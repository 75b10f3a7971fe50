/*
 * Keeps the player's saved progress and settings in a libGDX Preferences store and runs the
 * regenerating-lives countdown. The store is a static field that the constructor picks from the
 * device string, so all Player instances read and write the same keys, and each persisting setter
 * flushes right after writing. Stored lives default to TOTALLIVES. setRemainingLives starts the
 * TimerLives countdown when lives drop below that maximum and clears it when they reach it, while
 * checkTimer, which getDelayBeforeNextLife runs before formatting, turns completed periods into
 * lives. The running score, flowers and pollution of the current level are kept only in instance
 * fields, whereas lifetime totals, best scores and stars are persisted, and a separate in-memory
 * TimerInterstitials spaces out interstitials.
 */
package com.tordarel.game.mania.pro.Data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.tordarel.game.mania.pro.Device.ActionResolverInterface;
import com.tordarel.game.mania.pro.PPPA;
import com.tordarel.game.mania.pro.Tools.TimerInterstitials;
import com.tordarel.game.mania.pro.Tools.TimerLives;

import java.util.Calendar;
import java.util.TimeZone;

public class Player {

	/**
	 * Static, so every instance shares one store, and each constructor call reassigns it from the
	 * device string.
	 */
	static Preferences prefs; 

	/**
	 * Seconds per regenerated life (2700 s is 45 minutes); the countdown math multiplies it by
	 * 1000 to get milliseconds.
	 */
	public static int DELAYBEFORENEXTLIFE = 2700;

	public static String sprefsandroid = "data";

	public static String sprefsios = "data2";

	/**
	 * These three running totals of the level in play stay in memory only and are never written to
	 * prefs.
	 */
	int currentpollution;

	int currentflowers;

	int currentscore;

	int totalstars;

	int lastunlockedlevel = 1;
	
	int lastunlockedchapter = 1;
	
	int levelscore = 0;


	public int TOTALLIVES = 5;

	public int LIVESREWARDFROMVIDEO = 2;

	/**
	 * Must stay declared above timer: field initializers run top to bottom, so timer is built with
	 * this delay.
	 */
	public int currentDelayBeforeNextLive = DELAYBEFORENEXTLIFE;

	TimerLives timer = new TimerLives(currentDelayBeforeNextLive);

	Boolean soundsAreEnabled = true;

	Boolean musicsAreEnabled = true;
	
	/**
	 * Must stay declared above timerinter for the same initializer-order reason.
	 */
	public int secsBetweenInterstitials = PPPA.interstitialDelay;
	
	TimerInterstitials timerinter = new TimerInterstitials(secsBetweenInterstitials);


	public Player() {
		// Desktop builds share the Android store name; if the string contains none of the three,
		// prefs keeps whatever an earlier instance assigned.
		if (PPPA.DEVICE.contains("Android") || PPPA.DEVICE.contains("Desktop")){
			prefs = Gdx.app.getPreferences(sprefsandroid);
		}else if (PPPA.DEVICE.contains("iOS")){
			prefs = Gdx.app.getPreferences(sprefsios);
		}
	}

	public void setJoueur(ActionResolverInterface ar) {
		// Writes an id only while none is stored yet; a null resolver stores the placeholder
		// again, so a later call with a resolver can still fill it in.
		if (getJoueur().contains("notset")){
			String joueur;
			if (ar != null)
				joueur = ar.getID();
			else
				joueur = "notset";
			prefs.putString("joueur",joueur);
			prefs.flush();
		}
	}

	/**
	 * Static, yet it reads prefs, which is null until a Player has been constructed.
	 */
	public static String getJoueur() {
		String j = prefs.getString("joueur","notset");
		return j;
	}

	public int getRetMoves(){
		int num = prefs.getInteger("retmoves",0);
		return num;
	}
	
	public void setRetMoves(int nummoves){
		prefs.putInteger("retmoves",nummoves);
		prefs.flush();
	}
	
	public int getRetBombs(){
		int num = prefs.getInteger("retbombs",0);
		return num;
	}
	
	public void setRetBombs(int numbombs){
		prefs.putInteger("retbombs",numbombs);
		prefs.flush();
	}

	/**
	 * Restarts the life countdown from now; add1life, addxlives, loose1life, setRemainingLives and
	 * checkTimer all go through here.
	 */
	public void startWaitNextLife(){
		timer.clear();
		timer.setStart();
	}
	
	public long getMillisBeforeNextLife(){
		// The running countdown is the initial time minus the time elapsed, never below 0; the timer
		// counts seconds, so it is turned into milliseconds.
		return ((timer.getInitTime()-timer.getTimeElapsed() >= 0) ? timer.getInitTime()-timer.getTimeElapsed() : 0) * 1000;
	}
	
	/**
	 * Full lives give 0 and one missing life gives the running countdown; otherwise whole delays
	 * are added for each further missing life, e.g. 2 of 5 lives with 600 s left gives 600000 + 2
	 * * 2700000 = 6000000 ms.
	 */
	public long getMillisBeforeFullLife(){
		return (getRemainingLives() >= TOTALLIVES) ? 0 : (getRemainingLives() == TOTALLIVES-1) ? getMillisBeforeNextLife() : getMillisBeforeNextLife() + (TOTALLIVES-1-getRemainingLives()) * (currentDelayBeforeNextLive * 1000);
	}

	public String getDelayBeforeNextLife(){
		// Reading the countdown text also grants any lives that are due, as a side effect of
		// checkTimer.
		checkTimer();
		// A countdown already past its end shows "00" rather than a negative time.
		return (timer.getInitTime()-timer.getTimeElapsed() < 0) ? "00" : timer.convertSecsToString(timer.getInitTime()-timer.getTimeElapsed());
	}

	public void checkTimer(){
		// Whole delay periods elapsed past the timer's end, taken from the absolute value of the
		// time elapsed; 0 or 1 period grants one life, 2 or more grant that many.
		int livesamount = (int) Math.abs(timer.getTimeElapsed())/currentDelayBeforeNextLive;

		// With no countdown running and no lives left, a countdown is started so that lives can
		// regenerate.
		if(!timer.hasStarted() && getRemainingLives() == 0){
			startWaitNextLife();
		}
		else if (timer.hasCompleted() && livesamount >= 2){
			addxlives(livesamount);
		}
		else if (timer.hasCompleted() && livesamount <= 1){
			add1life();
		}


	}


	public void add1life(){
		if (getRemainingLives() < TOTALLIVES){
			setRemainingLives(getRemainingLives()+1);	
		}

		// Checked after the increment: at the maximum, setRemainingLives has already cleared the
		// timer, so no new countdown is begun.
		if (getRemainingLives() != TOTALLIVES){
			startWaitNextLife();
		}
	}


	public void loose1life(){
		// Any loss ends the win streak before lives are touched, even at zero lives.
		setWinStreak(0);
		
		// From the maximum or above it, e.g. 5 to 4, the wait for the next life starts here.
		if (getRemainingLives() >= TOTALLIVES){
			setRemainingLives(getRemainingLives()-1);
			startWaitNextLife();
		}
		else if (getRemainingLives() == 0){
			setRemainingLives(0);
		}
		else {
			setRemainingLives(getRemainingLives()-1);
		}
	}


	/**
	 * Adds, caps at TOTALLIVES (4 + 2 = 6 becomes 5), then restarts the countdown from now in
	 * every case, including when lives end up full.
	 */
	public void addxlives(int amount){
		setRemainingLives(getRemainingLives() + amount);

		if (getRemainingLives() >= TOTALLIVES){
			setRemainingLives(TOTALLIVES);	
		}

		startWaitNextLife();
	}


	/**
	 * Goes through setRemainingLives so that the timer is cleared once lives are full.
	 */
	public void refilllives(){
		setRemainingLives(TOTALLIVES);
	}


	/**
	 * Grants LIVESREWARDFROMVIDEO lives (2), capped the same way as addxlives.
	 */
	public void addVideoReward(){
		addxlives(LIVESREWARDFROMVIDEO);
	}



	public int getRemainingLives(){
		// The TOTALLIVES default means a fresh or cleared store starts with full lives.
		int lives = prefs.getInteger("remaininglives",TOTALLIVES);
		return lives;
	}

	public void setRemainingLives(int lives){
		// Compares the stored value before writing: only a move from full to below full starts the
		// countdown, so dropping from 3 to 2 does not reset it.
		if (getRemainingLives()>= TOTALLIVES && lives < TOTALLIVES){
			startWaitNextLife();
		}
		prefs.putInteger("remaininglives",lives);
		prefs.flush();
		// Read back after the flush; reaching the maximum stops the countdown.
		if (getRemainingLives() >= TOTALLIVES){
			timer.clear();
		}
	}


	public int getLivesRewardFromVideo(){
		return LIVESREWARDFROMVIDEO;
	}


	public int getLastUnlockedLevel(){
		// Level and chapter progress default to 1, so the first level and chapter are open on a
		// fresh store.
		int lastlevel = prefs.getInteger("lastunlockedlevel",1);
		return lastlevel;
	}

	public void setLastUnlockedLevel(int lastunlockedlevel){
		prefs.putInteger("lastunlockedlevel",lastunlockedlevel);
		prefs.flush();
	}
	
	public int getLastUnlockedLevelSeen(){
		int lastlevelseen = prefs.getInteger("lastunlockedlevelseen", 1);
		return lastlevelseen;
	}

	public void setLastUnlockedLevelSeen(int lastunlockedlevelseen){
		prefs.putInteger("lastunlockedlevelseen", lastunlockedlevelseen);
		prefs.flush();
	}
	
	public int getLastUnlockedChapter(){
		int lastchapter = prefs.getInteger("lastunlockedchapter",1);
		return lastchapter;
	}

	public void setLastUnlockedChapter(int lastunlockedchapter){
		prefs.putInteger("lastunlockedchapter",lastunlockedchapter);
		prefs.flush();
	}
	
// *******************
// DATA IN ONE LEVEL
// *******************
	
	public int getCurrentPoints(){
		return currentscore;
	}
	public void addToCurrentScore(int addition){
		currentscore+=addition;
	}
	public void setCurrentScore(int score){
		currentscore = score;
	}
	
	public int getCurrentFlowers(){
		return currentflowers;
	}
	public void addToCurrentFlowers(int addition){
		currentflowers+=addition;
	}
	public void setCurrentFlowers(int flowers){
		currentflowers = flowers;
	}
	
	public int getCurrentPollution(){
		return currentpollution;
	}
	public void addToCurrentPollution(int addition){
		currentpollution += addition;
	}
	public void setCurrentPollution(int pollution){
		currentpollution = pollution;
	}


// *******************
// DATA 
// *******************

	public int getTotalScore(){
		int totalscore = prefs.getInteger("totalscore",0);
		return totalscore;
	}
	public void addToTotalScore(int addition){
		// Read-modify-write of the stored total; the lifetime totals below follow the same
		// pattern.
		prefs.putInteger("totalscore",getTotalScore()+addition);
		prefs.flush();
	}
	public void setTotalScore(int totalscore){
		prefs.putInteger("totalscore",totalscore);
		prefs.flush();
	}

// *******************
// SCORE IN ONE LEVEL
// *******************

	public int getScore(int LVLID){
		int score = prefs.getInteger("score_lvl" + String.valueOf(LVLID),0);
		return score;
	}

	public void setScore(int LVLID, int score){
		// Keeps the best score only: an equal or lower score writes nothing, and so does any score
		// of 0 or less against the default 0.
		if (score > getScore(LVLID)){
			prefs.putInteger("score_lvl" + String.valueOf(LVLID),score);
			prefs.flush();
		}
	}
	
	
// ****************
// TOTAL LONGEST CHAIN
// ****************
	
	public int getLongestChain(){
		int longestchain = prefs.getInteger("longestchain",0);
		return longestchain;
	}
	
	public void setLongestChain(int length){
		prefs.putInteger("longestchain",length);
		prefs.flush();
	}
	
	
// ****************
// TOTAL FLOWERS
// ****************
	
	public int getTotalFlowers(){
		int totalflowers = prefs.getInteger("totalflowers",0);
		return totalflowers;
	}
	public void addToTotalFlowers(int addition){
		prefs.putInteger("totalflowers",getTotalFlowers()+addition);
		prefs.flush();
	}
	public void setTotalFlowers(int totalflowers){
		prefs.putInteger("totalflowers",totalflowers);
		prefs.flush();
	}
	
	
// ****************
// TOTAL POLLUTION
// ****************

	public int getTotalPollus(){
		int totalpollus = prefs.getInteger("totalpollus",0);
		return totalpollus;
	}
	public void addToTotalPollus(int addition){
		prefs.putInteger("totalpollus",getTotalPollus()+addition);
		prefs.flush();
	}
	public void setTotalPollus(int totalpollus){
		prefs.putInteger("totalpollus",totalpollus);
		prefs.flush();
	}
	
// ****************
// TOTAL BOMBS, PANDABOMBS
// ****************

	public int getTotalBombs(){
		int totalbombs = prefs.getInteger("totalbombs",0);
		return totalbombs;
	}
	public void addToTotalBombs(int addition){
		prefs.putInteger("totalbombs",getTotalBombs()+addition);
		prefs.flush();
	}
	public void setTotalBombs(int totalbombs){
		prefs.putInteger("totalbombs",totalbombs);
		prefs.flush();
	}

	
	public int getTotalPandaBombs(){
		int totalpandabombs = prefs.getInteger("totalpandabombs",0);
		return totalpandabombs;
	}
	public void addToTotalPandaBombs(int addition){
		prefs.putInteger("totalpandabombs",getTotalPandaBombs()+addition);
		prefs.flush();
	}
	public void setTotalPandaBombs(int totalpandabombs){
		prefs.putInteger("totalpandabombs",totalpandabombs);
		prefs.flush();
	}
	
// ****************
// TOTAL STARS
// ****************

	public int getStarsScored(int levelid){
		int stars = prefs.getInteger("starsscoredlvl" + String.valueOf(levelid), 0);
		return stars;
	}

	public void setStarsScored(int starsscored, int levelid){
		// Only an improvement counts: going from 1 to 3 stars on a level adds 2 to totalstars.
		if (starsscored > getStarsScored(levelid)){
			// The second instance writes through the same static prefs that this instance uses.
			Player add = new Player();
			// The difference is taken before the level's new value is stored; storing first would
			// make it zero.
			add.addToTotalStars(starsscored-getStarsScored(levelid));
			prefs.putInteger("starsscoredlvl" + String.valueOf(levelid),starsscored);
			prefs.flush();
		}
	}

	public int getTotalStars(){
		int totalstars = prefs.getInteger("totalstars",0);
		return totalstars;
	}

	public void setTotalStars(int stars){
		prefs.putInteger("totalstars",stars);
		prefs.flush();
	}

	public void addToTotalStars(int addition){
		prefs.putInteger("totalstars",getTotalStars()+addition);
		prefs.flush();
	}
	
	
// *********************
// BOOLEAN SOUND ENABLED
// *********************

	public Boolean getSoundsAreEnabled(){
		Boolean sounds = prefs.getBoolean("soundsareenabled",true);
		return sounds;
	}
	
	public void setSoundsAreEnabled(Boolean bool){
		prefs.putBoolean("soundsareenabled",bool);
		prefs.flush();
	}

	
// *********************
// BOOLEAN MUSIC ENABLED
// *********************

	public Boolean getMusicIsEnabled(){
		Boolean music = prefs.getBoolean("musicisenabled",true);
		return music;
	}

	public void setMusicIsEnabled(Boolean bool){
		prefs.putBoolean("musicisenabled",bool);
		prefs.flush();
	}
	

// ****************** 
// CHEAT UNLOCK ALL
// ******************	

	public void unlockAll(){ 
		// Fills lives, then unlocks up to the last level and chapter that LevelData reports and
		// sets total stars to three per level ID, e.g. a last level ID of 100 gives 300.
		setRemainingLives(TOTALLIVES);
		LevelData anylevel = new LevelData(1);
		setLastUnlockedLevel(anylevel.getLastLevelID());
		setTotalStars(anylevel.getLastLevelID() * 3);
		setLastUnlockedChapter(anylevel.getLastChapterID());
	}

	
// ****************
// CLEAR
// ****************
	
	public void clear(){
		// Removes every key, so each getter falls back to its default: full lives, level and
		// chapter 1, one session and the "notset" player id.
		prefs.clear();
		prefs.flush();
	}

// ****************	
// FOR TIMERS
// ****************

	public String convertSecsToString(int secs){
		return timer.convertSecsToString(secs);
	}
	
	public String convertSecsToString(long secs){
		return timer.convertSecsToString(secs);
	}

// ****************		
// INTERSTITIALS
// ****************

	public Boolean getFirstInterstitial(){
		Boolean isfirst = prefs.getBoolean("firstinter",true);
		return isfirst;
	}

	public void setFirstInterstitial(Boolean bool){
		prefs.putBoolean("firstinter",bool);
		prefs.flush();
	}
	
	public void setTimeOfLastInter(){
		timerinter.setStart();
	}
	
	public Boolean enoughTimeSinceLastInter(){
		// Returns false only while a started interval is still running, and true before the first
		// setTimeOfLastInter; the interval lives in this instance's timer, not in prefs.
		if (timerinter.hasStarted()){
			if (timerinter.hasCompleted())
				return true;
			else 
				return false;
		}else
			return true;
	}
	
	
// *****************************
// SESSION COUNTER
// *****************************

	public void add1Session(){ 
		// With the default of 1 for a store that has no count yet, the first call stores 2.
		setTotalSessions(getTotalSessions()+1);
	}
	
	public int getTotalSessions(){
		int totalsessions = prefs.getInteger("totalsessions",1);
		return totalsessions;
	}
	
	public void setTotalSessions(int totalsessions){
		prefs.putInteger("totalsessions",totalsessions);
		prefs.flush();
	}
	
	
// *================================================*
	
//	PLEASE HELP US
		
// *================================================*
		
	public int getAmountOfPleaseHelpUsShown(){
		int amount = prefs.getInteger("amountOfPleaseHelpUs",0);
		return amount;
	}
	
	public void setAmountOfPleaseHelpUsShown(int amount){
		prefs.putInteger("amountOfPleaseHelpUs",amount);
		prefs.flush();
	}
	
	// True once per threshold of unlocked levels reached; each hit counts as one more time shown
	public Boolean opportunityForPleaseHelpUs(){
		Boolean r = false;
		int l = getLastUnlockedLevel();
		// Each threshold is paired with the count of times already shown, so one jump can yield
		// several hits in a row: at level 30 with a count of 0, three calls return true (14, 20,
		// 27) and the fourth returns false. Once the count reaches 12 it is always false.
		if (l >= 14 && getAmountOfPleaseHelpUsShown() == 0	|| l >= 20 && getAmountOfPleaseHelpUsShown() == 1		|| l >= 27 && getAmountOfPleaseHelpUsShown() == 2
			|| l >= 35 && getAmountOfPleaseHelpUsShown() == 3  || l >= 43 && getAmountOfPleaseHelpUsShown() == 4		|| l >= 52 && getAmountOfPleaseHelpUsShown() == 5
			|| l >= 60 && getAmountOfPleaseHelpUsShown() == 6	|| l >= 71 && getAmountOfPleaseHelpUsShown() == 7		|| l >= 82 && getAmountOfPleaseHelpUsShown() == 8
			|| l >= 92 && getAmountOfPleaseHelpUsShown() == 9	|| l >= 105 && getAmountOfPleaseHelpUsShown() == 10	|| l >= 127 && getAmountOfPleaseHelpUsShown() == 11)
		{
				r = true;
				setAmountOfPleaseHelpUsShown(getAmountOfPleaseHelpUsShown()+1);
		}
		return r;
	}
	
// *================================================*
	
//	VIDEO PROVIDER
		
// *================================================*
	
	public String getLastVideoProvider(){
		// Falls back to "vu" when no provider has been stored.
		String provider = "vu";
		provider = prefs.getString("lastvideoprovider",provider);
		return provider;
	}
	
	public void setLastVideoProvider(String videoprovider){
		prefs.putString("lastvideoprovider",videoprovider);
		prefs.flush();
	}
	
// *================================================*
	
//	LOCAL NOTIFICATIONS

// *================================================*

	public Vector2 getDateOfLastNotification(){
		// Day is carried in x and month in y; the result is 0,0 until a date has been stored.
		return new Vector2(prefs.getInteger("dayoflastnotif",0),prefs.getInteger("monthoflastnotif",0));
	}
	
	public void setDateOfLastNotification(Vector2 date){
		prefs.putInteger("dayoflastnotif",(int)date.x);
		prefs.putInteger("monthoflastnotif", (int)date.y);
		prefs.flush();
	}
	
	public Boolean notificationAlreadyTriggeredAtDate(Vector2 today){
		Boolean triggered = false;
		// Day and month must both match the stored date.
		if (today.x == getDateOfLastNotification().x && today.y == getDateOfLastNotification().y)
			triggered = true;
		else
			triggered = false;
		return triggered;
	}

// *================================================*
	
//	WIN STREAK
	
// *================================================*
	
	public int getNumberOfLevelsWonStreakForChapter(int chapterId){
		// Streak length needed per chapter: 30 for chapter 1, 25, 8, 7 and 6 for chapters 2 to 5,
		// 5 for chapter 6, and 4 for any other id, including 0 or negative ones.
		int numberwon = 4;
		switch (chapterId){
			case 1:
				numberwon = 30;
				break;
			case 2:
				numberwon = 25;
				break;
			case 3:
				numberwon = 8;
				break;
			case 4:
				numberwon = 7;
				break;
			case 5:
				numberwon = 6;
				break;
			case 6:
				numberwon = 5;
				break;
			default:
				numberwon = 4;
				break;
		}
		return numberwon;
	}
	
	public int getWinStreak(){
		// Reset to 0 by loose1life on every lost life.
		int streak = prefs.getInteger("winstreak",0);
		return streak;
	}
	
	public void setWinStreak(int winstreak){
		prefs.putInteger("winstreak",winstreak);
		prefs.flush();
	}
	
// *================================================*
	
//	NEARLY THERE TOOLTIP
		
// *================================================*
	
	public int getNearlyThereMssgeTimesShown(){
		int nearlytheremssgetimesshown = prefs.getInteger("nearlytheremssgetimesshown",0);
		return nearlytheremssgetimesshown;
	}
	
	public void setNearlyThereMssgeTimesShown(int nearlytheremssgetimesshown){
		prefs.putInteger("nearlytheremssgetimesshown", nearlytheremssgetimesshown);
		prefs.flush();
	}
	
	
// *================================================*
	
//	WIN STREAK TOOLTIP
		
// *================================================*
	
	public int getWinStreakMssgeTimesShown(){
		int winstreakmssgetimesshown = prefs.getInteger("winstreakmssgetimesshown",0);
		return winstreakmssgetimesshown;
	}
	
	public void setWinStreakMssgeTimesShown(int winstreakmssgetimesshown){
		prefs.putInteger("winstreakmssgetimesshown", winstreakmssgetimesshown);
		prefs.flush();
	}
	
	
// *================================================*
	
//	BONUS-LEVELS
		
// *================================================*
	
	public int getCurrentDay(){
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		// Day of year in the device's default time zone, from 1 to 366.
		int date = cal.get(Calendar.DAY_OF_YEAR);
		return date;
	}
	
	
	// INFINITE LIVES

	public int getLastDayOfInfiniteLives(){
		// The -1 default can never equal a value from getCurrentDay, so an unset day never matches
		// today.
		int lastdayofinfinitelives = prefs.getInteger("lastdayofinfinitelives",-1);
		return lastdayofinfinitelives;
	}

	public void setLastDayOfInfiniteLives(int lastdayofinfinitelives){
		prefs.putInteger("lastdayofinfinitelives",lastdayofinfinitelives);
		prefs.flush();
	}
	
	public Boolean isInfiniteLives(){
		Boolean yes = prefs.getBoolean("isinfinitelives",false);
		return yes;
	}
	
	public void setIsInfiniteLives(Boolean isinfinitelives){
		prefs.putBoolean("isinfinitelives",isinfinitelives);
		prefs.flush();
	}
	
	
	// BONUS-LEVEL
	
	public int getLastDayOfBonusLevel(){
		int lastdayofbonuslevel = prefs.getInteger("lastdayofbonuslevel",-1);
		return lastdayofbonuslevel;
	}
	
	public void setLastDayOfBonusLevel(int lastdayofbonuslevel){
		prefs.putInteger("lastdayofbonuslevel",lastdayofbonuslevel);
		prefs.flush();
	}
	
}
