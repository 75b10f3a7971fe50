package com.melvovo.constants;

/**
 * Numeric codes sent to identify each event kind. The numbers are shared with the server, so each
 * value must stay fixed and unique; they are listed by name, not by number, and the range 1 to 59
 * has no gaps to reuse.
 */
public interface EventCodes
{
    /** Event code*/
    public static final int ACCOUNT_CREATE = 9;
    
    /** Event code*/
    public static final int ACCOUNT_DELETE = 10;
    
    /** Event code*/
    public static final int AD_CLICK = 57;
    
    /** Event code*/
    public static final int AREA_DIM = 50;
      
    /** Event code*/
    public static final int AREA_ENTER = 29;
    
    /** Event code*/
    public static final int AREA_EXIT = 30;    

    /** Event code*/
    public static final int CHALLENGE = 32;
    
    /** Event code*/
    public static final int CHANGE_SUBSCRIPTION = 3;
    
    /** Event code*/
    public static final int CHARACTER_CREATE = 11;
    
    /** Event code*/
    public static final int CHARACTER_DELETE = 12;

    /** Event code*/
    public static final int COMBAT_BEGIN = 21;   

    /** Event code*/
    public static final int COMBAT_END = 22;
    
    /** Event code*/
    public static final int CRM_ACTION = 52;

    /** Event code*/
    public static final int CURRENCY_TRANSACTION = 18;
    
    /** Event code*/
    public static final int CUSTOMER_SERVICE_ACTION = 53;    

    /** Event code*/
    public static final int CUSTOM_SLOT = 54;

    /** Event code*/
    public static final int ECONOMIC = 58;
    
    /** Event code*/
    public static final int FARMER = 47;
    
    /** Event code*/
    public static final int FRIEND_ADD = 43;
    
    /** Event code*/
    public static final int FRIEND_DELETE = 44;    

    /** Event code*/
    public static final int GROUP_ENTER = 4;
    
    /** Event code*/
    public static final int GROUP_EXIT = 5;
    
    /** Event code*/
    public static final int GUILD_ENTER = 41;

    /** Event code*/
    public static final int GUILD_EXIT = 42;
    
    /** Event code*/
    public static final int GUILD_LEADER = 45;
    
    /** Event code*/
    public static final int INTEGRITY = 48;    
   
    /** Event code*/
    public static final int ITEM_INIT = 15;   

    /** Event code*/
    public static final int ITEM_INIT_UGC_RATING = 19;
    
    /** Event code*/
    public static final int ITEM_TRANSACTION = 17;

    /** Event code*/
    public static final int ITEM_USED = 16;

    /** Event code*/
    public static final int KILL = 23;
    
    /** Event code*/
    public static final int LEVEL_BEGIN = 27;
    
    /** Event code*/
    public static final int LEVEL_END = 28;
    
    /** Event code*/
    public static final int LOGIN = 1;
    
    /** Event code*/
    public static final int LOGOUT = 2;
    
    /** Event code*/
    public static final int MESSAGE = 20;  
    
    /** Event code*/
    public static final int MOB = 51;
    
    /** Event code*/
    public static final int NPC_INTERACTION = 31;
    
    /** Event code*/
    public static final int OFF_GAME_INTERACTION_RECEIVE = 8;
    
    /** Event code*/
    public static final int OFF_GAME_INTERACTION_SEND = 7;
    
    /** Event code*/
    public static final int PLAYER_DEATH = 26;

    /** Event code*/
    public static final int PLAYER_POINTS = 24;

    /** Event code*/
    public static final int PVP_DUEL = 25;
    
    /** Event code*/
    public static final int RECRUITMENT_RECEIVE = 34;
    
    /** Event code*/
    public static final int RECRUITMENT_SEND = 33;
    
    /** Event code*/
    public static final int PRODUCTIVITY = 55;
    
    /** Event code*/
    public static final int RESOURCE = 56;
    
    /** Event code*/
    public static final int REWARD = 49;
    
    /** Event code*/
    public static final int SHARD_INIT = 13;
    
    /** Event code*/
    public static final int SOCIAL = 6;
    
    /** Event code*/
    public static final int STORE_BUY_ITEM = 37;
    
    /** Event code*/
    public static final int STORE_CART_ADD = 40;
    
    /** Event code*/
    public static final int STORE_CREATE = 35;
    
    /** Event code*/
    public static final int STORE_DELETE = 36;

    /** Event code*/
    public static final int STORE_LOGIN = 38;
    
    /** Event code*/
    public static final int STORE_LOGOUT = 39;
    
    /** Event code*/
    public static final int TRAFFIC_SOURCE = 59;
    
    /** Event code*/
    public static final int UGC_COPY = 46;
    
    /** Event code*/
    public static final int VIRTUAL_CURRENCY_SET = 14;
}
