package com.melvovo.constants;

/**
 * Keys for the string map sent as an event's "data" object. The values are the wire names the
 * server reads, so they must stay unchanged even where the constant name differs, such as
 * CHARACTER_LEVEL mapping to "character_lvl" and PLAYER_DEATH_TYPE to "death_type". Keys are not
 * tied to one event code; several events may reuse the same key, such as TYPE.
 */
public interface DataMapKeys
{
    /** User account key. */
    public static final String ACCOUNT_COUNTRY = "account_country";
    /** User account key. */
    public static final String ACCOUNT_CURRENCY_BALANCE = "account_currency_balance";
    /** User account key. */
    public static final String ACCOUNT_DATE_OF_BIRTH = "account_dob";
    /** User account key. */
    public static final String ACCOUNT_GENDER = "account_gender";
    /** User account key. */
    public static final String ACCOUNT_ID = "account_id";
    /** User account key. */
    public static final String ACCOUNT_LANGUAGE = "account_lang";
    /** User account key. */
    public static final String ACCOUNT_STATUS = "account_status";
    /** User account key. */
    public static final String ACCOUNT_SUBSCRIPTION_EXPIRES = "account_sub_expires_timestamp";		
    /** User account key. */
    public static final String ACCOUNT_SUBSCRIPTION_TYPE = "account_sub_type";
    /** User account key. */
    public static final String ACCOUNT_SUBSCRIPTION_VALUE = "account_sub_value";
    /** User advertisement action key. */
    public static final String AD_ACTION_TIMESTAMP = "ad_action_timestamp";
    /** User advertisement action key. */
    public static final String AD_CLICK_TIMESTAMP = "ad_click_timestamp";
    /** User advertisement action key. */
    public static final String AD_TAG_NAME = "ad_tag_name";
    /** User area key. */
    public static final String AREA_ID = "area_id";
    /** User area key. */
    public static final String AREA_NAME = "area_name";     
    /** Public challenge key. */
    public static final String CHALLENGE_ID = "challenge_id";    
    /** Public challenge key. */
    public static final String CHALLENGE_STATUS = "challenge_status";   
    /** Public challenge key. */
    public static final String CHALLENGE_TYPE = "challenge_type";  
    /** User character key. */
    public static final String CHARACTER_CLASS = "character_class";	
    /** User character key. */
    public static final String CHARACTER_GENDER = "character_gender";
    /** User character key. */
    public static final String CHARACTER_ID = "character_id";    
    /** User character key. */
    public static final String CHARACTER_LEVEL = "character_lvl";  
    /** User character key. */
    public static final String CHARACTER_NAME = "character_name";
    /** User character key. */
    public static final String CHARACTER_RACE = "character_race";  
    /** User character key. */
    public static final String CHARACTER_SUB_CLASS = "character_sub_class";        
    /** User CRM key. */
    public static final String CRM_ACTION = "crm_action";    
    /** User CRM key. */
    public static final String CRM_ACTION_TIMESTAMP = "crm_action_timestamp";    
    /** User CRM key. */
    public static final String CRM_ACTION_TYPE = "crm_action_type";
    /** User CRM key. */ 
    public static final String CRM_FULFILLED_STATUS = "crm_fulfilled_status";    
    /** User CRM key. */
    public static final String CRM_FULFILLED_TIMESTAMP = "crm_fulfilled_timestamp";
    /** User currency key. */
    public static final String CURRENCY_TYPE = "currency_type";
    /** User currency key. */
    public static final String CURRENCY_VALUE = "currency_value";
    /** Virtual user currency key. */
    public static final String CURRENCY_VIRTUAL_COUNT = "virtual_currency_count";
    /** Virtual user currency key. */
    public static final String CURRENCY_VIRTUAL_EXCHANGE_RATE = "virtual_currency_ex_rate";  
    /** Virtual user currency key. */
    public static final String CURRENCY_VIRTUAL_LABEL = "virtual_currency_label";      
    /** User customer service key. */  
    public static final String CUSTOMER_SERVICE_ACTION = "customer_service_action";
    /** User customer service key. */  
    public static final String CUSTOMER_SERVICE_ACTION_TYPE = "customer_service_action_type";    
    /** User custom slot key. */
    public static final String CUSTOM_ACTION = "custom_action";    
    /** User custom slot key. */
    public static final String CUSTOM_ACTION_TYPE = "custom_action_type";    
    /** User custom slot key. */
    public static final String CUSTOM_ACTION_VALUE = "custom_action_value";
    /** User economic key. */
    public static final String ECONOMIC_TYPE = "economic_type";
    /** User economic key. */
    public static final String ECONOMIC_VALUE = "economic_value";    
    /** User farmer key. */
    public static final String FARMER_TYPE = "farmer_type";    
    /** User farmer flag key. */
    public static final String FLAG_FARMER = "farmer_flag";
    /** User grouped flag key. */
    public static final String FLAG_GROUPED = "grouped_flag";
    /** User integrity flag key. */
    public static final String FLAG_INTEGRITY = "integrity_flag";
    /** User leader flag key. */
    public static final String FLAG_LEADER = "leader_flag";    
    /** User win flag key. */
    public static final String FLAG_WIN = "win_flag";      
    /** User group key. */
    public static final String GROUP_ID = "group_id";    
    /** User guild key. */
    public static final String GUILD_EXIT_REASON = "guild_exit_reason";     
    /** User guild key. */
    public static final String GUILD_ID = "guild_id";      
    /** User integrity key. */
    public static final String INTEGRITY_TYPE = "integrity_type";       
    /** User item key. */
    public static final String ITEM_COUNT = "item_count";    
    /** User item key. */
    public static final String ITEM_ID = "item_id";
    /** User item key. */
    public static final String ITEM_NAME = "item_name"; 
    /** User item key. */
    public static final String ITEM_PRICE = "item_price";  
    /** User item key. */
    public static final String ITEM_SEGMENT = "item_segment";  
    /** User item key. */
    public static final String ITEM_TYPE = "item_type";    
    /** User item key. */
    public static final String ITEM_VALUE = "item_value"; 
    /** User map key. */
    public static final String MAP_ID = "map_id";   
    /** User map key. */
    public static final String MAP_LABEL = "map_label";  
    /** User map key. */    
    public static final String MAP_REAL_ADDRESS = "map_real_address";   
    /** User map key. */ 
    public static final String MAP_REAL_CITY = "map_real_city";  
    /** User map key. */ 
    public static final String MAP_REAL_COUNTRY = "map_real_country";
    /** User map key. */ 
    public static final String MAP_REAL_POSTAL_CODE = "map_real_postal_code";  
    /** User map key. */  
    public static final String MAP_REAL_STATE = "map_real_state";
    /** User play area key. */
    public static final String MAX_X = "max_x";
    /** User play area key. */
    public static final String MAX_Y = "max_y"; 
    /** User play area key. */
    public static final String MAX_Z = "max_z";     
    /** User message key. */
    public static final String MESSAGE_CHANNEL_LABEL = "message_ch_label";
    /** User message key. */
    public static final String MESSAGE_CHARACTER_COUNT = "message_char_count";
    /** User message key. */
    public static final String MESSAGE_DESCRIPTION = "message_desc";
    /** User play area key. */ 
    public static final String MIN_X = "min_x";
    /** User play area key. */ 
    public static final String MIN_Y = "min_y"; 
    /** User play area key. */ 
    public static final String MIN_Z = "min_z";      
    /** User mob key. */
    public static final String MOB_DESC = "mob_desc";
    /** User mob key. */
    public static final String MOB_KILL_TIMESTAMP = "mob_kill_timestamp";
    /** User npc event key. */
    public static final String NPC_EVENT_NAME = "npc_event_name";
    /** User npc event key. */
    public static final String NPC_EVENT_TYPE = "npc_event_type";    
    /** User npc key. */
    public static final String NPC_ID = "npc_id";
    /** User npc key. */
    public static final String NPC_LEVEL_MAX = "npc_level_max";
    /** User npc key. */
    public static final String NPC_LEVEL_MIN = "npc_level_min";   
    /** User npc key. */
	public static final String NPC_NAME = "npc_name";
    /** User npc key. */
    public static final String NPC_TOUGHNESS = "npc_toughness";
    /** User npc key. */
    public static final String NPC_TOUGHNESS_ENUM = "npc_toughness_enum";    
    /** User npc key. */
    public static final String NPC_TYPE = "npc_type";
    /** User off game interaction key. */
    public static final String OGI_CATEGORY = "ogi_category";    
    /** User off game interaction key. */
    public static final String OGI_LOCATION = "ogi_location";
    /** User off game interaction key. */
    public static final String OGI_RECEIVER_ACTION = "ogi_receiver_action";
    /** User old user account key. */
    public static final String OLD_ACCOUNT_ID = "old_account_id";  
    /** User platform key. */
    public static final String PLATFORM = "platform";    
    /** User player death key. */
    public static final String PLAYER_DEATH_TYPE = "death_type";   
    /** User player xp action key. */
    public static final String PLAYER_XP_AMOUNT = "xp_amount"; 
    /** User point key. */
    public static final String POINT_TYPE = "point_type";
    /** User position key. */
    public static final String POSITION_X = "position_x";
    /** User position key. */
    public static final String POSITION_Y = "position_y";
    /** User position key. */
    public static final String POSITION_Z = "position_z";
    /** User productivity key. */
    public static final String PRODUCTIVITY_TYPE = "productivity_type";   
    /** User user generated content key. */
    public static final String RATING_USER_GENERATED_CONTENT = "ugc_rating";
    /** User referral key. */  
    public static final String RECEIVER_ACCOUNT_ID = "receiver_account_id";
    /** User referral key. */  
    public static final String RECEIVER_CHARACTER_ID = "receiver_character_id";
    /** User referral key. */  
    public static final String RECEIVER_CHARACTER_LEVEL = "receiver_character_level";
    /** User recruitment key. */
    public static final String RECRUITMENT_OUTCOME = "recruitment_outcome";
    /** User recruitment key. */     
    public static final String RECRUITMENT_TYPE = "recruitment_type";
    /** User resource key. */
    public static final String RESOURCE_COUNT = "resource_count";
    /** User resource key. */
    public static final String RESOURCE_ID = "resource_id";
    /** User resource key. */
    public static final String RESOURCE_TYPE = "resource_type";
    /** User reward key. */
    public static final String REWARD_COUNT = "reward_count";
    /** User reward key. */
    public static final String REWARD_ID = "reward_id";
    /** User reward key. */    
    public static final String REWARD_TYPE = "reward_type";
    /** User referral key. */   
    public static final String SENDER_ACCOUNT_ID = "sender_account_id";
    /** User referral key. */   
    public static final String SENDER_CHARACTER_ID = "sender_character_id";
    /** User referral key. */   
    public static final String SENDER_CHARACTER_LEVEL = "sender_character_level";    
    /** User shard key. */
    public static final String SHARD_DESCRIPTION = "shard_desc";   
    /** User shard key. */
    public static final String SHARD_ID = "shard_id";  
    /** User social key. */
    public static final String SOCIAL_EVENT_NAME = "social_event_name";
    /** User social key. */
    public static final String SOCIAL_EVENT_TYPE = "social_event_type";    
    /** User community store key. */
    public static final String STORE_DESCRIPTION = "store_desc";    
    /** User community store key. */
    public static final String STORE_ID = "store_id";
    /** User traffic key. */
    public static final String TRAFFIC_SOURCE = "traffic_source";   
    /** User traffic key. */
    public static final String TRAFFIC_SOURCE_TYPE = "traffic_source_type";    
    /** User transaction key. */
    public static final String TRANSACTION_DESCRIPTION = "transaction_desc";
    /** User transaction key. */   
    public static final String TRANSACTION_TYPE = "transaction_type";
    /** Generic type key. */   
    public static final String TYPE = "type";
}
