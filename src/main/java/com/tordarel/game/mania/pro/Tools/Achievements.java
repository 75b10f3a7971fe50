/*
 * Turns game counters into achievement unlocks through the play-services interface. Each check
 * method takes one running value, compares it with the public threshold fields and calls
 * unlockAchievement with a fixed ID for each tier the value reaches. The level and chain checks
 * pick at most one tier per call. The bomb, panda bomb, pollus and flower checks test every tier
 * separately, so one call can unlock several.
 */
package com.tordarel.game.mania.pro.Tools;

import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.GPlayServicesInterface;

public class Achievements {


    /**
     * Receives every unlock call, so the constructor must be given a working interface before any
     * check runs.
     */
    GPlayServicesInterface gps;
    Player player;

    /**
     * Tier thresholds are public, so callers can change them. Each check method reads them on
     * every call.
     */
    public int levels1 = 1;
    public int levels2 = 19;
    public int levels3 = 18;

    public int chainlength1 = 8;
    public int chainlength2 = 11;
    public int chainlength3 = 15;
    public int bombs1 = 5;
    public int bombs2 = 60;
    public int bombs3 = 250;

    public int pandabombs1 = 7;
    public int pandabombs2 = 30;
    public int pandabombs3 = 100;

    public int pollus1 = 16;
    public int pollus2 = 120;
    public int pollus3 = 220;

    public int flowers1 = 1;
    public int flowers2 = 70;
    public int flowers3 = 120;


    public Achievements(GPlayServicesInterface gps, Player player){
        this.gps = gps;
        this.player = player;
    }


    public void checkUnlockLevels(int levelid){
        // A level id from levels1 up to, but not including, levels3 takes this branch; for
        // example, level 5 unlocks only this tier.
        if ((levelid >= levels1) && (levelid < levels3))
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQAQ");
        }

        else if ((levelid >= levels2))
        {
            // Reached for level ids of levels2 or more, such as 19 or 40, which send this unlock.
            gps.unlockAchievement("CgkIseHxmeYJEAIQEg");
        }

        else if (levelid == levels3)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQBg");
        }

    }

    public void checkUnlockChainLength(int length)
    {


        // The three bands do not overlap. With the defaults, lengths 8 to 10 unlock chain 1, 11 to
        // 14 unlock chain 2, and 15 or more unlock chain 3. A chain of 12 sends only the chain 2
        // unlock from this call.
        if ((length >= chainlength1) && (length < chainlength2))
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQBw"); //achievement chain 1
        }
        else if ((length >= chainlength2) && (length < chainlength3))
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQCA"); //achievement chain 2
        }

        else if ((length >= chainlength3))
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQCQ"); //achievement chain 3
        }
    }

    public void checkUnlockBomb(int totalbombs)
    {
        // The tiers are separate ifs, so a total of 60 passes both the bombs1 and bombs2 tests and
        // sends two unlocks. A total of 250 or more sends all three, and a total under 5 sends
        // none.
        if (totalbombs >= bombs1)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQAg");
        }

        if (totalbombs >= bombs2)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQCg");
        }

        if (totalbombs >= bombs3)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQCw");
        }
    }

    public void checkUnlockPandaBomb(int totalpandabombs)
    {
        // Same cumulative pattern as the bomb check: a total of 30 panda bombs sends the first two
        // unlocks.
        if (totalpandabombs >= pandabombs1)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQAw");
        }

        if (totalpandabombs >= pandabombs2)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQDA");
        }

        if (totalpandabombs >= pandabombs3)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQDQ");
        }
    }

    public void checkUnlockPollus(int totalpollus)
    {
        // Also cumulative: a total of 130 clears pollus1 and pollus2 but not pollus3.
        if (totalpollus >= pollus1)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQBA");
        }

        if (totalpollus >= pollus2)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQDg");
        }

        if (totalpollus >= pollus3)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQDw");
        }
    }

    public void checkUnlockFlowers(int totalflowers)
    {
        // With flowers1 at 1, the first flower already sends the first unlock. Every later call
        // sends it again along with any higher tier reached.
        if (totalflowers >= flowers1)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQBQ");
        }

        if (totalflowers >= flowers2)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQEA");
        }

        if (totalflowers >= flowers3)
        {
            gps.unlockAchievement("CgkIseHxmeYJEAIQEQ");
        }
    }
}
