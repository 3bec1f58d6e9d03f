/*
 * Holds the connector's script definitions as XML text in a static two-level table. The outer
 * level is keyed by upper-cased service name. The inner level is keyed by upper-cased file name,
 * such as ADACCOUNTS.RSD for a table or GETOAUTHACCESSTOKEN.RSB for a procedure. A static
 * initializer builds every script once, when the class is initialised, and registers one service
 * whose inner table receives 22 entries. Callers get an instance from forService or forTwitterAds,
 * which point it at that shared inner table, and then read scripts through getScript or hasScript
 * or list the keys through getScriptNames. Matching is case-insensitive only because both sides
 * pass through toUpperCase, and a name must include its file extension to match.
 */
package SyneLia;

import java.util.Enumeration;
import java.util.Hashtable;

/**
  * Registry of the RSBScript schema files of this connector, keyed by service name and by file name.
  * <br>
  * Tables and stored procedures:
  * <br>
  1. Table    AdAccounts
   <br>
  2. Table    AdActiveEntities
   <br>
  3. Table    AdAudiencePermissions
   <br>
  4. Table    AdAudiences
   <br>
  5. Table    AdCampaignAudienceReach
   <br>
  6. Table    AdCampaigns
   <br>
  7. Table    AdCards
   <br>
  8. Table    AdFundingInstruments
   <br>
  9. Table    AdFundingInstrumentsAudienceReach
   <br>
  10. Table    AdLineItems
   <br>
  11. Table    AdPromotedTweets
   <br>
  12. Table    AdStats
   <br>
  13. Table    AdTweets
   <br>
  14. Table    Sys_Connect  This is a system table that you can use to test a connection.
   <br>
  15. Table    Sys_Indexes  This is a system table that lists the indexes of the table.
   <br>
  16. Stored Procedure    GetOAuthAccessToken
   <br>
  17. Stored Procedure    GetOAuthAuthorizationURL
   <br>
  18. Stored Procedure    ManageAudienceUsers
   <br>
  19. Stored Procedure    SYS_ACTIVATELICENSE
   <br>
  20. Stored Procedure    SYS_CLEARMETADATACACHE
   <br>
  21. Stored Procedure    SYS_INSTALLTRIALLICENSE
   <br>
  22. Table    SYS_EXTENSIONCOLUMNS  A list of extension columns
  *
  */

public class TwitterAdsSchemaRegistry {

	/**
	 * Returns a registry for the specified service name.
	 * @param name the name of the service to retrieve a registry for.
	 */
	public static TwitterAdsSchemaRegistry forService(String name) throws FilterException {
		// Upper-cases the requested name so that "twitterads", "TwitterAds" and "TWITTERADS" all
		// reach the key stored at registration. A null name fails right here with a
		// NullPointerException, before any lookup or instance creation happens.
		String key = name.toUpperCase();

		// A fresh instance is built on every call, and its scripts field starts as its own empty
		// table. An unknown service therefore still yields a usable registry: its getScript
		// returns null and its getScriptNames returns an empty array, so callers never receive a
		// null registry.
		TwitterAdsSchemaRegistry registry = new TwitterAdsSchemaRegistry();

		// Only a registered service replaces the empty table. With the single registration made in
		// the static block, only names that upper-case to TWITTERADS pass this test.
		if (servicesByName.containsKey(key)) {
			// Assigns the registered inner table itself, not a copy. Every registry obtained for
			// the same service therefore reads the very table the static initializer filled, and
			// repeated calls share one set of script strings instead of duplicating them.
			registry.scripts = servicesByName.get(key);
		}

		// The returned value is never null: it holds either the shared service table or the empty
		// table created by the field initializer.
		return registry;
	}

	/**
	 * Returns true if scripts are registered for this service.
	 * @param name the name of the service to look up.
	 */
	public static boolean hasService(String name) {
		// Uses the same upper-casing as forService, so hasService(x) is true exactly when
		// forService(x) would attach a script table. A null name throws here as well.
		String key = name.toUpperCase();

		// Answers from the static table alone, without building an instance. For example,
		// hasService("twitterAds") upper-cases to TWITTERADS and gives true, while
		// hasService("Twitter") gives false.
		return servicesByName.containsKey(key);
	}

	/**
	 * Maps each upper-cased service name to that service's script table. This field initializer
	 * runs before the static block below because static initializers execute in textual order, so
	 * the block can safely put into it. Hashtable synchronizes its methods and accepts no null
	 * keys or values.
	 */
	private static Hashtable<String, Hashtable<String, String>> servicesByName = new Hashtable<String, Hashtable<String, String>>();
	static { 
		// The inner table for the TwitterAds service. Each key is an upper-cased file name ending
		// in .RSD for a table or .RSB for a procedure, and each value is the complete script text
		// for that name.
		Hashtable<String, String> twitteradsScripts = new Hashtable<String, String>();
		// The inner table is registered before it is filled. The outer table keeps a reference to
		// it, so every entry added further down is visible through servicesByName. The key comes
		// from the same toUpperCase call that forService applies, which gives TWITTERADS on both
		// sides.
		servicesByName.put("TwitterAds".toUpperCase(), twitteradsScripts);
		// One builder variable serves every script assembled from fragments, and each section
		// assigns it a new StringBuilder. Scripts written as a single string literal bypass the
		// builder entirely and go straight into the table.
		StringBuilder sb = null;
		// Table AdAccounts
		sb = new StringBuilder();
		// Fragments are appended with no separator, so the finished script is one long line. Any
		// whitespace between elements comes only from spaces and tabs inside the literals
		// themselves. Every script opens with the rsb:script root element that declares the rsb
		// namespace prefix.
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// The info title names the table and matches the key prefix used when the script is
		// stored: AdAccounts here becomes ADACCOUNTS.RSD below. The description attribute holds
		// the table's human-readable summary.
		sb.append("  <rsb:info title=\"AdAccounts\" description=\"Retrieve all of the advertising-enabled accounts the authenticating user has access to.\">");
		// Id is the only column in this script marked key="true". It carries no filter settings,
		// so no WHERE filter declared in this script targets it directly.
		sb.append("\t    <attr name=\"Id\"             xs:type=\"string\"      key=\"true\"                                                    desc=\"The unique identifier of the ad account.\" />");
		sb.append("    <attr name=\"Name\"                  xs:type=\"string\"                                                             desc=\"The name of the account.\" />");
		// When other:outputname differs from the column name, it pairs a PascalCase column with a
		// second, underscore-separated name, here ApprovalStatus with Approval_Status. Columns
		// without it, such as Name or Timezone, declare a single name only.
		sb.append("    <attr name=\"ApprovalStatus\"        xs:type=\"string\"                      other:outputname=\"Approval_Status\"     desc=\"Indicates if this account is eligible for promoting. One of the following values: ACCEPTED, UNDER_REVIEW, or REJECTED. \" />");
		sb.append("    <attr name=\"CreatedAt\"             xs:type=\"datetime\"                    other:outputname=\"Created_At\"          desc=\"The time when the account was created.\" />");
		sb.append("    <attr name=\"UpdatedAt\"             xs:type=\"datetime\"                    other:outputname=\"Updated_At\"          desc=\"The time of the last change of the properties of this account.\" />");
		sb.append("    <attr name=\"Timezone\"              xs:type=\"string\"                                                             desc=\"Time zone selected on account setup. Each campaign will run in this timezone.\" />");
		sb.append("    <attr name=\"TimezoneSwitchAt\"      xs:type=\"datetime\"                    other:outputname=\"Timezone_Switch_At\"  desc=\"The time of the last timezone switch.\" />");
		sb.append("    <attr name=\"Deleted\"               xs:type=\"boolean\"                                                            desc=\"Whether the account is deleted.\" />");
		sb.append("    <attr name=\"Salt\"                  xs:type=\"string\"                                                             desc=\"Random string used to uniquely identify an account.\" />");
		// IncludeDeleted is declared as an input element rather than an attr. It is filterable
		// only with "=" under the filter name includedeleted and defaults to false, so deleted
		// accounts are left out unless a query sets it.
		sb.append("         <input name=\"IncludeDeleted\"\tother:filterable=\"true\"\t\tother:filtername=\"includedeleted\"\t\tother:supportedoperators=\"=\"\t\tdefault=\"false\"\t\tdesc=\"Boolean used for including or not the deleted accounts.\" />");
		sb.append("      </rsb:info>");
		// EntityType and operationname are set at script level, after the info block and ahead of
		// the GET handler. They are therefore already in place when that handler's call runs. Here
		// EntityType holds the value accounts.
		sb.append("    <rsb:set attr=\"EntityType\"              value=\"accounts\" />");
		// twitterAdGetEntity is the operation name shared by six scripts: AdAccounts, AdCampaigns,
		// AdFundingInstruments, AdLineItems, AdPromotedTweets and AdTweets.
		sb.append("  <rsb:set attr=\"operationname\"           value=\"twitterAdGetEntity\"/>");
		// Only a GET handler is declared for this table, so the script defines no POST, MERGE or
		// DELETE behaviour. AdAudiencePermissions and AdAudiences, by contrast, declare write
		// handlers.
		sb.append("    <rsb:script method=\"GET\">");
		// The handler calls twitteradsadoExecuteOperation with its output bound to out and pushes
		// each out item. Every table script built in this block ends with this same call-and-push
		// body.
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("  </rsb:script>");
		// Stored under the upper-cased file name including its extension, so getScript must be
		// asked for a name like "AdAccounts.rsd". getScript("AdAccounts") upper-cases to
		// ADACCOUNTS and returns null.
		twitteradsScripts.put("ADACCOUNTS.RSD",  sb.toString());
		// toString has already copied the text into an independent String before the builder is
		// cleared. Clearing it, and replacing the variable in the next section, therefore leaves
		// the stored script unchanged.
		sb.setLength(0);
		// Table AdActiveEntities
		sb = new StringBuilder();
		// Uses the same skeleton as AdAccounts: an info block of columns and inputs, then
		// EntityType and operationname, then a single GET handler.
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// The description scopes this table to entities whose analytics changed within a period.
		// That period is supplied through the StartTime and EndTime inputs declared below.
		sb.append("  <rsb:info title=\"AdActiveEntities\" description=\"Retrieve details about which entities' analytics metrics have changed in a given time period.\">");
		sb.append("\t    <attr name=\"EntityID\"   xs:type=\"string\"  other:outputname=\"entity_id\"    desc=\"The identifier for the leveraged account. Appears within the resource's path and is generally a required parameter for all Advertiser API requests excluding GET accounts. The specified account must be associated with the authenticated user.\" /> ");
		// AccountId references AdAccounts.Id and is filterable only with "=". Almost every Ad
		// table repeats this declaration, tying each of its rows to a row of AdAccounts.
		sb.append("\t<attr name=\"AccountId\"             xs:type=\"string\"                                                    references=\"AdAccounts.Id\"  other:filterable=\"true\"   other:supportedoperators=\"=\"                 desc=\"Id of the advertising account to work with.\" />");
		sb.append("    <attr name=\"ActivityStartTime\" xs:type=\"datetime\"  other:outputname=\"activity_start_time\"    desc=\"Start time of the activity\" />");
		sb.append("    <attr name=\"ActivityEndTime\"   xs:type=\"datetime\"  other:outputname=\"activity_end_time\"     desc=\"The end time of the activity\" /> ");
		// Placements reads from the relative path /placements and is marked
		// other:isaggregate="true". It is declared as the whole content at that path rather than
		// as a single scalar field. Its desc attribute is empty.
		sb.append("    <attr name=\"Placements\"   xs:type=\"string\"  other:outputname=\"placements\"  other:relativexpath=\"/placements\"    other:isaggregate=\"true\"  desc=\"\" />");
		// Entity is the only input in this script that accepts "IN" as well as "=", so several
		// entity types can be listed in one query. The remaining inputs here allow "=" only.
		sb.append("    <input name=\"Entity\"   xs:type=\"string\"            other:filterable=\"true\"    other:filtername=\"entity\"   other:supportedoperators=\"=,IN\"     desc=\"The entity type to retrieve data for.\" />");
		// StartTime and EndTime are inputs mapped to the filter names start_time and end_time.
		// Their descriptions require ISO 8601 values, for example 2000-01-01T00:00:00Z.
		sb.append("    <input name=\"StartTime\"    xs:type=\"datetime\"      other:filterable=\"true\"    other:filtername=\"start_time\" other:supportedoperators=\"=\"    desc=\"Scopes the retrieved data to the specified start time, expressed in ISO 8601.\" />");
		sb.append("    <input name=\"EndTime\"      xs:type=\"datetime\"     other:filterable=\"true\"    other:filtername=\"end_time\"   other:supportedoperators=\"=\"      desc=\"Scopes the retrieved data to the specified end time, expressed in ISO 8601.\" />");
		// CampaignIds and FundingInstrumentIds pass a comma-separated list through a single "="
		// value rather than through IN. Their descriptions cap such a list at 200 identifiers.
		sb.append("<input name=\"CampaignIds\"   xs:type=\"string\"            other:filterable=\"true\"    other:filtername=\"campaign_ids\"   other:supportedoperators=\"=\"    desc=\"Scope the response to just entities associated with desired campaigns by specifying a comma-separated list of identifiers. Up to 200 IDs may be provided.\" />");
		sb.append("<input name=\"FundingInstrumentIds\"   xs:type=\"string\"            other:filterable=\"true\"    other:filtername=\"funding_instrument_ids\"   other:supportedoperators=\"=\"    desc=\"Scope the response to just entities associated with desired funding instruments by specifying a comma-separated list of identifiers. Up to 200 IDs may be provided.\" />");
		sb.append("  </rsb:info>");
		// EntityType is active_entities. The operation name set on the next line is the same one
		// used by the two reach tables, AdCampaignAudienceReach and
		// AdFundingInstrumentsAudienceReach.
		sb.append("    <rsb:set attr=\"EntityType\"              value=\"active_entities\" />");
		sb.append("  <rsb:set attr=\"operationname\"           value=\"twitterAdAudiencieReach\"/>");
		sb.append("    <rsb:script method=\"GET\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("  </rsb:script>");
		// Stored as ADACTIVEENTITIES.RSD; the lookup rules described for ADACCOUNTS.RSD apply here
		// too.
		twitteradsScripts.put("ADACTIVEENTITIES.RSD",  sb.toString());
		sb.setLength(0);
		// Table AdAudiencePermissions
		sb = new StringBuilder();
		// The first script in this block that declares write handlers. GET, POST and DELETE all
		// route to the same operation, twitterAdAudiencies.
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		sb.append("  <rsb:info title=\"AdAudiencePermissions\" description=\"Retrieve details for some or all permissions associated with the specified tailored audience.\">");
		// Id, CreatedAt, Deleted and UpdatedAt are marked readonly="true". GrantedAccountId and
		// PermissionLevel carry no such flag, so beside the keys they are the columns a POST can
		// supply.
		sb.append("\t    <attr name=\"Id\"                    xs:type=\"string\"      key=\"true\"                                               readonly=\"true\"                                                                         desc=\"The unique identifier of the ad audience permission.\" />");
		// AudienceId is a second key column beside Id, so a row is identified by the pair. It maps
		// to Custom_Audience_Id, the same spelling used by the placeholder in the URL templates
		// below, and to the filter name custom_audience_id.
		sb.append("    <attr name=\"AudienceId\"            xs:type=\"string\"      key=\"true\"   other:outputname=\"Custom_Audience_Id\"  other:supportedoperators=\"=\" other:filterable=\"true\"  other:filtername=\"custom_audience_id\"  desc=\"The unique identifier of the ad custom audience.\" />");
		sb.append("\t<attr name=\"AccountId\"             xs:type=\"string\"                                                    references=\"AdAccounts.Id\"  other:filterable=\"true\"   other:supportedoperators=\"=\"                 desc=\"Id of the advertising account to work with.\" />");
		sb.append("    <attr name=\"GrantedAccountId\"      xs:type=\"string\"                   other:outputname=\"Granted_Account_Id\"                                                                                               desc=\"The unique identifier of the ad account who has been granted this permission.\" />");
		sb.append("    <attr name=\"CreatedAt\"             xs:type=\"datetime\"                 other:outputname=\"Created_At\"               readonly=\"true\"                                                                         desc=\"The time of the creation of this audience permission.\" />");
		sb.append("    <attr name=\"Deleted\"               xs:type=\"boolean\"                                                              readonly=\"true\"                                                                         desc=\"Whether the audience permission is deleted.\" />");
		sb.append("    <attr name=\"PermissionLevel\"       xs:type=\"string\"                   other:outputname=\"Permission_Level\"                                                                                                 desc=\"The level of the audience permission.\" />");
		sb.append("    <attr name=\"UpdatedAt\"             xs:type=\"datetime\"                 other:outputname=\"Updated_At\"               readonly=\"true\"                                                                         desc=\"The time of the last change of the properties of this audience permission.\" />");
		sb.append("      <input name=\"IncludeDeleted\"            desc=\"Boolean used for including or not the deleted accounts.\" default=\"false\"  other:filterable=\"true\"  other:filtername=\"audienceId\"/>");
		sb.append("       </rsb:info>");
		// Every path template here contains {Custom_Audience_Id}, the placeholder spelled like
		// AudienceId's outputname. If the placeholders take audience 42 and permission 7, the
		// delete template below reads custom_audiences/42/permissions/7.
		sb.append("    <rsb:set attr=\"EntityType\"              value=\"custom_audiences/{Custom_Audience_Id}/permissions\" />");
		// InsertUrl is identical to the EntityType template. DeleteUrl extends it by one more
		// segment, {id}, which names a single permission within the audience.
		sb.append("  <rsb:set attr=\"InsertUrl\"              value=\"custom_audiences/{Custom_Audience_Id}/permissions\" />");
		sb.append("  <rsb:set attr=\"DeleteUrl\"              value=\"custom_audiences/{Custom_Audience_Id}/permissions/{id}\" />");
		// twitterAdAudiencies is shared with AdAudiences and AdCards. All three scripts route
		// through this operation name rather than through twitterAdGetEntity.
		sb.append("  <rsb:set attr=\"operationname\"           value=\"twitterAdAudiencies\"/>");
		// The GET, POST and DELETE handlers that follow have identical bodies. Only their method
		// attribute differs from one handler to the next.
		sb.append("    <rsb:script method=\"GET\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		// The POST handler has the same call-and-push body as GET. It is declared alongside
		// InsertUrl set above.
		sb.append("    <rsb:script method=\"POST\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		// The DELETE handler is declared alongside DeleteUrl, whose template needs both the
		// audience and the permission identifier.
		sb.append("    <rsb:script method=\"DELETE\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("  </rsb:script>");
		// Stored as ADAUDIENCEPERMISSIONS.RSD.
		twitteradsScripts.put("ADAUDIENCEPERMISSIONS.RSD",  sb.toString());
		sb.setLength(0);
		// Table AdAudiences
		sb = new StringBuilder();
		// Declares the widest set of handlers among these scripts: GET, POST, MERGE and DELETE.
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		sb.append("  <rsb:info title=\"AdAudiences\" description=\"Retrieve details for some or all Tailored Audiences associated with the current account.\">");
		// Id is a key, filterable with "=", and flagged readOnly. Most columns after it carry the
		// same flag. Only AccountId and Name are left without it, which makes them the settable
		// fields for POST and MERGE.
		sb.append("\t    <attr name=\"Id\"                    xs:type=\"string\" key=\"true\" other:filterable=\"true\" other:supportedoperators=\"=\" readOnly=\"true\"        desc=\"The unique identifier of the ad tailored audience.\" />");
		sb.append("\t<attr name=\"AccountId\"             xs:type=\"string\"   references=\"AdAccounts.Id\"  other:filterable=\"true\"   other:supportedoperators=\"=\"   desc=\"Id of the advertising account to work with.\" />");
		sb.append("    <attr name=\"OwnerAccountId\"        xs:type=\"string\"                   other:outputname=\"owner_account_id\"          readOnly=\"true\"         desc=\"The unique identifier of the owner account.\" />");
		sb.append("    <attr name=\"Name\"                  xs:type=\"string\"                   other:outputname=\"name\"                                     desc=\"The name of the tailored audience.\" />");
		// AudienceSize is the only integer column in this script. Every other column is a string,
		// datetime or boolean.
		sb.append("    <attr name=\"AudienceSize\"          xs:type=\"integer\"                  other:outputname=\"audience_size\"             readOnly=\"true\"         desc=\"The size of the tailored audience.\" />");
		sb.append("    <attr name=\"AudienceType\"          xs:type=\"string\"                   other:outputname=\"audience_type\"             readOnly=\"true\"         desc=\"The type of the tailored audience.\" />");
		sb.append("    <attr name=\"CreatedAt\"             xs:type=\"datetime\"                 other:outputname=\"created_at\"                readOnly=\"true\"         desc=\"The time of the creation of this audience.\" />");
		sb.append("    <attr name=\"UpdatedAt\"             xs:type=\"datetime\"                 other:outputname=\"updated_at\"                readOnly=\"true\"         desc=\"The time of the last change of the properties of this audience.\" />");
		sb.append("    <attr name=\"PartnerSource\"         xs:type=\"string\"                   other:outputname=\"partner_source\"            readOnly=\"true\"         desc=\"The partner source of this tailored audience.\" />");
		sb.append("    <attr name=\"PermissionLevel\"       xs:type=\"string\"                   other:outputname=\"permission_level\"          readOnly=\"true\"         desc=\"The permission level of this tailored audience.\" />");
		sb.append("    <attr name=\"ReasonsNotTargetable\"  xs:type=\"string\"                   other:outputname=\"reasons_not_targetable\"    readOnly=\"true\"         desc=\"The reasons why this audience is not targetable, if it is not targetable.\" />");
		sb.append("    <attr name=\"TargetableTypes\"       xs:type=\"string\"                   other:outputname=\"targetable_types\"          readOnly=\"true\"         desc=\"Targetable types of the audience.\" />");
		sb.append("    <attr name=\"Targetable\"            xs:type=\"boolean\"                                                               readOnly=\"true\"         desc=\"Shows if the audience is targetable or not.\" />");
		sb.append("    <attr name=\"Deleted\"               xs:type=\"boolean\"                                                               readOnly=\"true\"         desc=\"Whether the audience is deleted.\" />");
		sb.append("    <attr name=\"Segments\"              xs:type=\"string\"                                                                readOnly=\"true\"         desc=\"Useful only in Batch Insert, Update and Delete operations.\" />");
		sb.append("        ");
		sb.append("    <input name=\"IncludeDeleted\"            desc=\"Boolean used for including or not the deleted accounts.\" default=\"false\"  other:filterable=\"true\"  other:filtername=\"audienceId\"/>       ");
		// The closing info tag and the first rsb:set share one fragment. EntityType holds two
		// templates separated by "|": custom_audiences for the collection and
		// custom_audiences/{id} for a single audience.
		sb.append("</rsb:info>    <rsb:set attr=\"EntityType\"              value=\"custom_audiences|custom_audiences/{id}\" />");
		sb.append("  <rsb:set attr=\"InsertUrl\"              value=\"custom_audiences\" />");
		// DeleteUrl addresses one audience by {id}, while InsertUrl on the line above targets the
		// collection path without any placeholder.
		sb.append("  <rsb:set attr=\"DeleteUrl\"              value=\"custom_audiences/{id}\" />");
		sb.append("  <rsb:set attr=\"operationname\"           value=\"twitterAdAudiencies\"/>");
		sb.append("    <rsb:script method=\"GET\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("    <rsb:script method=\"POST\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		// MERGE appears in this script only; no other script built here declares a MERGE handler.
		sb.append("    <rsb:script method=\"MERGE\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("    <rsb:script method=\"DELETE\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("  </rsb:script>");
		// Stored as ADAUDIENCES.RSD. The next entry, for AdCampaignAudienceReach, is stored from a
		// single literal without using the builder.
		twitteradsScripts.put("ADAUDIENCES.RSD",  sb.toString());
		sb.setLength(0);
		// Table AdCampaignAudienceReach
		twitteradsScripts.put("ADCAMPAIGNAUDIENCEREACH.RSD",  "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"AdCampaignAudienceReach\" description=\"Retrieve reach and average frequency analytics for specified campaigns.\">    <attr name=\"AccountId\"             xs:type=\"string\"                                                    references=\"AdAccounts.Id\"  other:filterable=\"true\"   other:supportedoperators=\"=\"                 desc=\"The unique identifier of the ad account.\" />      <attr name=\"CampaignIds\"           xs:type=\"string\"     key=\"true\"   other:outputname=\"id\"    other:filterable=\"true\"    other:filtername=\"campaign_ids\"   other:supportedoperators=\"=,IN\"                                                desc=\"\" />    <attr name=\"TotalAudienceReach\"        other:outputname=\"total_audience_reach\"                                                   desc=\"\" />    <attr name=\"AverageFrequency\"          other:outputname=\"average_frequency\"   desc=\"\" />      <attr name=\"StartTime\"            xs:type=\"datetime\"                other:filterable=\"true\"    other:filtername=\"start_time\" other:supportedoperators=\"=\"                        desc=\"Scopes the retrieved data to the specified start time, expressed in ISO 8601.\" />    <attr name=\"EndTime\"              xs:type=\"datetime\"                other:filterable=\"true\"    other:filtername=\"end_time\"   other:supportedoperators=\"=\"                        desc=\"Scopes the retrieved data to the specified end time, expressed in ISO 8601.\" />  </rsb:info>    <rsb:set attr=\"EntityType\"              value=\"reach/campaigns\" />  <rsb:set attr=\"operationname\"           value=\"twitterAdAudiencieReach\"/>    <rsb:script method=\"GET\">    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">      <rsb:push item=\"out\"/>    </rsb:call>  </rsb:script>  </rsb:script>");
		// Table AdCampaigns
		sb = new StringBuilder();
		// Built from fragments again after the single-literal reach entry. AdCampaigns is GET-only
		// and uses the shared twitterAdGetEntity operation.
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		sb.append("  <rsb:info title=\"AdCampaigns\" description=\"Retrieve details for some or all campaigns associated with the current account.\">");
		sb.append("        <attr name=\"Id\"                                         xs:type=\"string\"       key=\"true\"                                           desc=\"The unique identifier of the campaign. Used to identify a specific campaign.\" />");
		sb.append("      <attr name=\"AccountId\"                                  xs:type=\"string\"       references=\"AdAccounts.Id\"  other:filterable=\"true\"   other:supportedoperators=\"=\"   desc=\"Id of the advertising account to work with.\" />");
		sb.append("      <attr name=\"Name\"                                       xs:type=\"string\"                                                            desc=\"The name of the campaign.\" />");
		sb.append("      <attr name=\"CreatedAt\"                                  xs:type=\"datetime\"     other:outputname=\"created_at\"                        desc=\"The time when campaign was created.\" />");
		sb.append("      <attr name=\"UpdatedAt\"                                  xs:type=\"datetime\"     other:outputname=\"updated_at\"                        desc=\"The time of the last change of the properties of this campaign.\" />");
		sb.append("      <attr name=\"EntityStatus\"                               xs:type=\"string\"       other:outputname=\"Entity_status\"                     desc=\"The status for this entity: ACTIVE, DRAFT, and PAUSED.\" />");
		// TotalBudget and DailyBudget are long columns paired with *_local_micro names. The
		// AdLineItems descriptions encode $37.50 as 37,500,000 micros. A long holds amounts above
		// 2,147,483,647 micros, roughly $2,147.48, which an int could not.
		sb.append("      <attr name=\"TotalBudget\"                                xs:type=\"long\"         other:outputname=\"total_budget_amount_local_micro\"   desc=\"The total budget the user has set for this campaign.\" />");
		sb.append("      <attr name=\"DailyBudget\"                                xs:type=\"long\"         other:outputname=\"daily_budget_amount_local_micro\"   desc=\"Daily budget limit to spend on this campaign.\" />");
		// The Currency element is split across two appends. The trailing spaces of this fragment
		// and the leading spaces of the next keep desc separated from the preceding attribute, so
		// the element reads as if written on one line.
		sb.append("      <attr name=\"Currency\"                                   xs:type=\"string\"                                                ");
		sb.append("            desc=\"Default currency.\" />");
		sb.append("      <attr name=\"FundingInstrumentId\"                        xs:type=\"string\"       other:outputname=\"funding_instrument_id\"             desc=\"The Id which identifies the funding instrument used to get the budget for this campaign.\" />");
		// Although typed string, StandardDelivery is described as a true/false switch between an
		// even daily spend rate and accelerated delivery.
		sb.append("      <attr name=\"StandardDelivery\"                           xs:type=\"string\"       other:outputname=\"standard_delivery\"                 desc=\"If true, this field specifies an even spend rate throughout the day. Otherwise impressions will be served and engagements will be generated as quickly as possible until your daily budget is exhausted, which may be quite early on in the day, depending on targeting and competition. This is called accelerated delivery.\" />");
		sb.append("      <attr name=\"Deleted\"                                    xs:type=\"boolean\"                                                           desc=\"Indicates if this campaign is deleted and not serving anymore.\" />");
		sb.append("\t<attr name=\"BudgetOptimization\"                         xs:type=\"String\"       other:outputname=\"budget_optimization\"                 desc=\"Indicates the type of budget optimization being applied\" />");
		sb.append("          <input name=\"IncludeDeleted\"\tother:filterable=\"true\"\t\tother:filtername=\"includedeleted\"\t\tother:supportedoperators=\"=\"\t\tdefault=\"false\"\t\tdesc=\"Boolean used for including or not the deleted accounts.\" />");
		sb.append("      </rsb:info>");
		sb.append("    <rsb:set attr=\"EntityType\"              value=\"campaigns\" />");
		sb.append("  <rsb:set attr=\"operationname\"           value=\"twitterAdGetEntity\"/>");
		sb.append("    <rsb:script method=\"GET\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		// Closes the root element without leading spaces. The indentation inside these scripts
		// varies from script to script but only ever falls between tags.
		sb.append("</rsb:script>");
		// Stored as ADCAMPAIGNS.RSD.
		twitteradsScripts.put("ADCAMPAIGNS.RSD",  sb.toString());
		sb.setLength(0);
		// Table AdCards
		sb = new StringBuilder();
		// AdCards combines a key column with a collection-or-single EntityType, and it reads most
		// of its columns from nested component paths.
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		sb.append("  <rsb:info title=\"AdCards\" description=\"Retrieve details for some or all cards associated with the current account.\">");
		// The key column is spelled id in lower case, matching the {id} placeholder in the
		// EntityType template below. It is filterable with "=".
		sb.append("    <attr name=\"id\"            \t\t\txs:type=\"string\"     key=\"true\" other:filterable=\"true\" other:supportedoperators=\"=\"             desc=\"The id identifier for a card.\" />");
		sb.append("    <attr name=\"AccountId\"                      xs:type=\"string\"     references=\"AdAccounts.Id\"  other:filterable=\"true\"   other:supportedoperators=\"=\"    desc=\"Id of the advertising account to work with.\" />");
		sb.append(" ");
		sb.append("    <attr name=\"Name\"             \t\t\txs:type=\"string\"                                                                                 desc=\"The name for the card. Maximum length: 80 characters.\" />");
		sb.append("    <attr name=\"CreatedAt\"             \t\txs:type=\"datetime\"   other:outputname=\"created_at\"                                               desc=\"The date the card was created.\" />");
		sb.append("    <attr name=\"UpdatedAt\"             \t\txs:type=\"datetime\"   other:outputname=\"updated_at\"                                               desc=\"The date the card was last updated.\" />");
		sb.append("\t    <attr name=\"Deleted\"             \t\txs:type=\"boolean\"                                                                                desc=\"Whether the card is deleted or not\" />");
		sb.append("\t    <attr name=\"CardType\"             \t\txs:type=\"string\"     other:outputname=\"card_type\"                                                desc=\"The type of the card.\" />");
		// ComponentType and the label and destination columns after it read from paths under
		// /components. That is the element named as SubRepeatElement below, so each of these
		// columns refers to a field of a component.
		sb.append("\t    <attr name=\"ComponentType\"             \txs:type=\"string\"     other:relativexpath=\"/components/type\"                                      desc=\"The type of the component.\" />");
		// MediaKeys is the only aggregate among the component columns. Its path points at a list
		// of keys rather than at one value.
		sb.append("    <attr name=\"MediaKeys\"             \t\txs:type=\"string\"     other:relativexpath=\"/components/media_keys\"    other:isaggregate=\"true\"    desc=\"Media Keys\" />");
		sb.append("    <attr name=\"LabelType\"             \t\txs:type=\"string\"     other:relativexpath=\"/components/label/type\"                                desc=\"Labels define the text shown on buttons\" />");
		sb.append("    <attr name=\"LabelValue\"             \t\txs:type=\"string\"     other:relativexpath=\"/components/label/value\"                               desc=\"The value of the label\" />");
		sb.append("    <attr name=\"DestinationType\"             \txs:type=\"string\"     other:relativexpath=\"/components/destination/type\"                          desc=\"The destination type, which determines its schema.\" />");
		sb.append("    <attr name=\"DestinationURL\"             \txs:type=\"string\"     other:relativexpath=\"/components/destination/url\"                           desc=\"The URL of the website to redirect a user to.\" />");
		sb.append("    <attr name=\"DestinationCountryCode\"         xs:type=\"string\"     other:relativexpath=\"/components/destination/country_code\"                  desc=\"The ISO 3166-1 alpha-2 two-letter code for the country where the app is sold.\" />");
		sb.append("    <attr name=\"DestinationGooglePlayAppId\"     xs:type=\"string\"     other:relativexpath=\"/components/destination/googleplay_app_id\"             desc=\"The Google Play application package name.\" />");
		sb.append("    <attr name=\"DestinationIOSAppStoreId\"       xs:type=\"string\"     other:relativexpath=\"/components/destination/ios_app_store_identifier\"      desc=\"The iOS app store identifier.\" />");
		sb.append("    <attr name=\"DestinationGooglePlayDeepLink\"  xs:type=\"string\"     other:relativexpath=\"/components/destination/googleplay_deep_link\"          desc=\"A deep link into the Android app you're promoting.\" />");
		sb.append("    <attr name=\"DestinationIOSDeepLink\"         xs:type=\"string\"     other:relativexpath=\"/components/destination/ios_deep_link\"                 desc=\"A deep link into the iOS app you're promoting.\" />");
		sb.append(" ");
		// IncludeDeleted here is filterable with a default of false, but it declares neither a
		// filter name nor supported operators.
		sb.append("    <input name=\"IncludeDeleted\"                other:filterable=\"true\"                                                                          desc=\"Boolean used for including or not the deleted accounts.\" default=\"false\"/>   ");
		// As in AdAudiences, EntityType offers two templates separated by "|": cards for the
		// collection and cards/{id} for a single card.
		sb.append("</rsb:info>    <rsb:set attr=\"EntityType\"              value=\"cards|cards/{id}\" />");
		// SubRepeatElement is set in this script only. Its value, /components, is the prefix
		// shared by the relativexpath of every component column above.
		sb.append("  <rsb:set attr=\"SubRepeatElement\"              value=\"/components\" />");
		sb.append("  <rsb:set attr=\"operationname\"           value=\"twitterAdAudiencies\"/>");
		sb.append("    <rsb:script method=\"GET\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("</rsb:script>");
		// Stored as ADCARDS.RSD.
		twitteradsScripts.put("ADCARDS.RSD",  sb.toString());
		sb.setLength(0);
		// Table AdFundingInstruments
		sb = new StringBuilder();
		// AdFundingInstruments is GET-only with twitterAdGetEntity, and it is keyed by Id under an
		// account.
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		sb.append("  <rsb:info title=\"AdFundingInstruments\" description=\"Retrieve some or all funding instruments associated with the account specified in the path.\">");
		sb.append("\t    <attr name=\"Id\"                    xs:type=\"string\"     key=\"true\"                                      desc=\"Identifier for a funding instrument.\" />");
		sb.append("    <attr name=\"AccountId\"             xs:type=\"string\"     references=\"AdAccounts.Id\"   other:filterable=\"true\"   other:supportedoperators=\"=\" desc=\"Id of the advertising account to work with.\" />");
		sb.append("    <attr name=\"Type\"                  xs:type=\"string\"                                                     desc=\"A funding instrument can be one of the following types: Credit Cards, Credit Lines, Multi-Handle Credit Lines.\" />");
		sb.append("    <attr name=\"Description\"           xs:type=\"string\"                                                     desc=\"Exdended info for the funding instrument.\" />");
		sb.append("    <attr name=\"CreatedAt\"             xs:type=\"datetime\"   other:outputname=\"created_at\"                   desc=\"The time when this record was created.\" />");
		sb.append("    <attr name=\"UpdatedAt\"             xs:type=\"datetime\"   other:outputname=\"updated_at\"                   desc=\"The time of the last charge related to the properties of this item.\" />");
		// CreditLimit, FundedAmount and CreditRemaining are long amounts in local micros. As an
		// example, a 500.00 credit line would be carried as 500,000,000.
		sb.append("    <attr name=\"CreditLimit\"           xs:type=\"long\"       other:outputname=\"credit_limit_local_micro\"     desc=\"The credit limit in local micro.\" />");
		sb.append("    <attr name=\"FundedAmount\"          xs:type=\"long\"       other:outputname=\"funded_amount_local_micro\"    desc=\"The funded amount in local micro.\" />");
		sb.append("    <attr name=\"CreditRemaining\"       xs:type=\"long\"       other:outputname=\"credit_remaining_local_micro\" desc=\"The credit remaining in local micro.\" />");
		sb.append("    <attr name=\"Currency\"              xs:type=\"string\"                                                     desc=\"Default currency.\" />");
		// The StartTime element is split across two appends, like Currency in AdCampaigns. Spaces
		// at the end of this fragment and the start of the next keep the element well formed.
		sb.append("    <attr name=\"StartTime\"          ");
		sb.append("   xs:type=\"datetime\"   other:outputname=\"start_time\"                   desc=\"The time when this instrument became available to use.\" />");
		sb.append("    <attr name=\"EndTime\"               xs:type=\"datetime\"   other:outputname=\"end_time\"                     desc=\"The time when this instrument stoped being available to use.\" />");
		sb.append("    <attr name=\"Cancelled\"             xs:type=\"boolean\"                                                    desc=\"Indicates if an instrument is canceled.\" />");
		sb.append("    <attr name=\"Deleted\"               xs:type=\"boolean\"                                                    desc=\"Indicates if this item is deleted and cannot be used anymore.\" />");
		sb.append("          <input name=\"IncludeDeleted\"\tother:filterable=\"true\"\t\tother:filtername=\"includedeleted\"\t\tother:supportedoperators=\"=\"\t\tdefault=\"false\"\t\tdesc=\"Boolean used for including or not the deleted accounts.\" />");
		sb.append("      </rsb:info>");
		// EntityType is funding_instruments. The single-literal reach entry for funding
		// instruments is stored directly after this script.
		sb.append("    <rsb:set attr=\"EntityType\"              value=\"funding_instruments\" />");
		sb.append("  <rsb:set attr=\"operationname\"           value=\"twitterAdGetEntity\"/>");
		sb.append("    <rsb:script method=\"GET\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("  </rsb:script>");
		// Stored as ADFUNDINGINSTRUMENTS.RSD.
		twitteradsScripts.put("ADFUNDINGINSTRUMENTS.RSD",  sb.toString());
		sb.setLength(0);
		// Table AdFundingInstrumentsAudienceReach
		twitteradsScripts.put("ADFUNDINGINSTRUMENTSAUDIENCEREACH.RSD",  "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"AdFundingInstrumentsAudienceReach\" description=\"Retrieve reach and average frequency analytics for specified funding instruments.\">    <attr name=\"AccountId\"             xs:type=\"string\"   references=\"AdAccounts.Id\"  other:filterable=\"true\"   other:supportedoperators=\"=\"   desc=\"Id of the advertising account to work with.\" />    <attr name=\"FundingInstrumentIds\"  xs:type=\"string\"   key=\"true\"     \t\t    other:outputname=\"id\"    other:filterable=\"true\"    other:filtername=\"funding_instrument_ids\"   other:supportedoperators=\"=,IN\"   desc=\"The unique identifier of the ad account.\" />    <attr name=\"TotalAudienceReach\"        other:outputname=\"total_audience_reach\"                                                   desc=\"\" />    <attr name=\"AverageFrequency\"          other:outputname=\"average_frequency\"   desc=\"\" />    <attr name=\"StartTime\"            xs:type=\"datetime\"        other:filterable=\"true\"    other:filtername=\"start_time\" other:supportedoperators=\"=\"                        desc=\"Scopes the retrieved data to the specified start time, expressed in ISO 8601.\" />    <attr name=\"EndTime\"              xs:type=\"datetime\"        other:filterable=\"true\"    other:filtername=\"end_time\"   other:supportedoperators=\"=\"                        desc=\"Scopes the retrieved data to the specified end time, expressed in ISO 8601.\" />  </rsb:info>    <rsb:set attr=\"EntityType\"              value=\"reach/funding_instruments\" />  <rsb:set attr=\"operationname\"           value=\"twitterAdAudiencieReach\"/>    <rsb:script method=\"GET\">    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">      <rsb:push item=\"out\"/>    </rsb:call>  </rsb:script>  </rsb:script>");
		// Table AdLineItems
		sb = new StringBuilder();
		// AdLineItems is built after the single-literal AdFundingInstrumentsAudienceReach entry.
		// It is GET-only and uses twitterAdGetEntity.
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		sb.append("  <rsb:info title=\"AdLineItems\" description=\"Retrieve some or all funding instruments associated with the account specified.\">");
		sb.append("        <attr name=\"Id\"                                         xs:type=\"string\"       key=\"true\"                                           desc=\"The unique line item Id. Used to identify a specific line item.\" />");
		sb.append("      <attr name=\"AccountId\"                                  xs:type=\"string\"       references=\"AdAccounts.Id\"  other:filterable=\"true\"   other:supportedoperators=\"=\" desc=\"The identifier for the leveraged account.\" />");
		// CampaignId references AdCampaigns.Id, linking a line item to its campaign in addition to
		// the account link declared through AccountId.
		sb.append("      <attr name=\"CampaignId\"                                 xs:type=\"string\"       references=\"AdCampaigns.Id\" other:outputname=\"campaign_id\" desc=\"The Id of the campaign to work with.\" />");
		sb.append("      <attr name=\"Name\"                                       xs:type=\"string\"                                                            desc=\"A name assigned to the line item. If left blank, the name will default to Untitled.\" />");
		// The TotalBudget column maps to bid_amount_local_micro. As its description works out,
		// local-micro money multiplies by 1e6, so 1.50 becomes 1,500,000.
		sb.append("      <attr name=\"TotalBudget\"                                xs:type=\"long\"         other:outputname=\"bid_amount_local_micro\"            desc=\"An number representing the bid amount associated with this line item. The currency associated with the specified funding instrument will be used. For USD, $1.50 is encoded as 1.50*1e6, or 1,500,000. \" />");
		sb.append("      <attr name=\"BidType\"                                    xs:type=\"string\"       other:outputname=\"bid_strategy\"                      desc=\"The bidding mechanism.\" />");
		sb.append("      <attr name=\"AutomaticallySelectBid\"                     xs:type=\"boolean\"      other:outputname=\"automatically_select_bid\"          desc=\"[DEPRECATED] This boolean parameter, when set to true, will automatically optimize bidding based on daily budget and campaign flight dates. \" />");
		// The ProductType element is split across two appends. The next fragment begins directly
		// with other:outputname, and the spaces that separate it come from the end of this
		// fragment.
		sb.append("      <attr name=\"ProductType\"                                xs:type=\"string\"       ");
		sb.append("other:outputname=\"product_type\"                      desc=\"The type of promoted product that this line item will contain.\" />");
		sb.append("      <attr name=\"Placements\"                                 xs:type=\"string\"                                                            desc=\"The comma-separated list of placement locations for this line item to display in. \" />");
		sb.append("      <attr name=\"Objective\"                                  xs:type=\"string\"                                                            desc=\"The campaign objective for this line item. \" />");
		sb.append("      <attr name=\"EntityStatus\"                               xs:type=\"string\"       other:outputname=\"Entity_status\"                     desc=\"The status for this entity: ACTIVE, DRAFT, and PAUSED.\" />");
		sb.append("      <attr name=\"IncludeSentiment\"                           xs:type=\"string\"       other:outputname=\"include_sentiment\"                 desc=\"Whether this line item is targeted to tweets with both positive or negative sentiment. A tweet is said to have positive or negative sentiment if the tone of the tweet is positive. This is only valid for the ProductType of PROMOTED_TWEETS and with either placements of ALL_ON_TWITTER or TWITTER_TIMELINES. Possible values: POSITIVE_ONLY (default) targets only tweets with positive sentiment;  ALL targets all tweets, including those with negative sentiment.\" />");
		// TotalBudgetAmountLocalMicro is a separate long column from TotalBudget. It maps to
		// total_budget_amount_local_micro, the same outputname AdCampaigns gives to its own
		// TotalBudget.
		sb.append("      <attr name=\"TotalBudgetAmountLocalMicro\"                xs:type=\"long\"         other:outputname=\"total_budget_amount_local_micro\"   desc=\"An number representing the total budget amount to be allocated to the line item. The currency associated with the specified funding instrument and campaign will be used. For USD, $37.50 is encoded as 37.50*1e6, or 37,500,000.\" />");
		sb.append("      <attr name=\"StartTime\"                                  xs:type=\"datetime\"     other:outputname=\"start_time\"                        desc=\"The UTC time that the line item will begin serving. Must be more recent than the current time. \" />");
		sb.append("      <attr name=\"EndTime\"                                    xs:type=\"datetime\"     other:outputname=\"end_time\"                          desc=\"The UTC time that the line item will stop serving. If specified, must be more recent than the StartTime of the line item. \" />");
		sb.append("      <attr name=\"PrimaryWebEventTag\"                         xs:type=\"string\"       other:outputname=\"primary_web_event_tag\"             desc=\"The identifier of the primary Web event tag. Allows more accurate tracking of engagements for the campaign pertaining to this line item. \" />");
		sb.append("      <attr name=\"ChargeBy\"                                   xs:type=\"string\"          other:outputname=\"pay_by\"                         desc=\"This field is returned for line items using the APP_INSTALLS objective. Defaults to charging by bid unit except for line items with bid unit APP_INSTALLS, where it defaults to charging by app clicks. \" />");
		sb.append("      <attr name=\"AdvertiserDomain\"                           xs:type=\"string\"       other:outputname=\"advertiser_domain\"                 desc=\"The website domain for this advertiser, without protocol specification. This field is available for line items using the Twitter Audience Platform (TAP).\" />");
		sb.append("      <attr name=\"Categories\"                                 xs:type=\"string\"       other:outputname=\"categories\"                        desc=\"The relevant IAB categories for this advertiser. This setting is available for line items using the Twitter Audience Platform (TAP). \" />");
		sb.append("      <attr name=\"TargetCPALocalMicro\"                        xs:type=\"integer\"      other:outputname=\"target_cpa_local_micro\"            desc=\"An integer representing the target CPA amount to be allocated to the line item. The currency associated with the specified funding instrument and campaign will be used. For USD, $5.50 is encoded as 5.50*1e6, or 5,500,000. \" />");
		sb.append("      <attr name=\"CreatedAt\"                                  xs:type=\"datetime\"     other:outputname=\"created_at\"                        desc=\"The time when the campaign was created.\" />");
		sb.append("      <attr name=\"UpdatedAt\"                                  xs:type=\"datetime\"     other:outputname=\"updated_at\"                        desc=\"The time of the last change of the properties of this campaign.\" />");
		sb.append("\t  <attr name=\"Goal\"                                  \t  xs:type=\"string\"       \t\t\t\t\t\t\t\t                      desc=\"The optimization setting used with this line item.\" />");
		sb.append("          <input name=\"IncludeDeleted\"\tother:filterable=\"true\"\t\tother:filtername=\"includedeleted\"\t\tother:supportedoperators=\"=\"\t\tdefault=\"false\"\t\tdesc=\"Boolean used for including or not the deleted accounts.\" />");
		sb.append("      </rsb:info>");
		// EntityType is line_items.
		sb.append("    <rsb:set attr=\"EntityType\"              value=\"line_items\" />");
		sb.append("  <rsb:set attr=\"operationname\"           value=\"twitterAdGetEntity\"/>");
		sb.append("    <rsb:script method=\"GET\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("</rsb:script>");
		// Stored as ADLINEITEMS.RSD.
		twitteradsScripts.put("ADLINEITEMS.RSD",  sb.toString());
		sb.setLength(0);
		// Table AdPromotedTweets
		sb = new StringBuilder();
		// AdPromotedTweets is GET-only with twitterAdGetEntity. Each row links a tweet to a line
		// item.
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		sb.append("  <rsb:info title=\"AdPromotedTweets\" description=\"Retrieve all of the advertising-enabled Tweets the authenticating user has access to.\">");
		sb.append("\t    <attr name=\"Id\"                    xs:type=\"string\"      key=\"true\"                                                     desc=\"The identifier corresponding to the specific promotion.\" />");
		// TweetId references Tweets.ID and LineItemId references AdLineItems.Id. Both are mapped
		// to snake_case outputnames.
		sb.append("    <attr name=\"TweetId\"               xs:type=\"string\"      other:outputname=\"tweet_id\"        references=\"Tweets.ID\"      desc=\"The Id of the status update or tweet that is promoted.\" />");
		sb.append("    <attr name=\"LineItemId\"            xs:type=\"string\"      other:outputname=\"line_item_id\"    references=\"AdLineItems.Id\" desc=\"The Id of the line item this tweet is part of.\" />");
		sb.append("    <attr name=\"AccountId\"             xs:type=\"string\"      references=\"AdAccounts.Id\"    other:filterable=\"true\"   other:supportedoperators=\"=\"  desc=\"The Id of the advertising account to work with.\" />");
		sb.append("    <attr name=\"CreatedAt\"             xs:type=\"datetime\"    other:outputname=\"Created_At\"                                  desc=\"The time when the tweet was promoted.\" />");
		sb.append("    <attr name=\"UpdatedAt\"             xs:type=\"datetime\"    other:outputname=\"Updated_At\"                                  desc=\"The time when the tweet was updated.\" /> ");
		sb.append("    <attr name=\"Deleted\"               xs:type=\"boolean\"                                                                    desc=\"A boolean indicating if this item is deleted.\" />");
		sb.append("    <attr name=\"EntityStatus\"          xs:type=\"string\"      other:outputname=\"Entity_status\"                               desc=\"The status for this entity: ACTIVE, DRAFT, and PAUSED.\" />");
		sb.append("    <attr name=\"ApprovalStatus\"        xs:type=\"string\"      other:outputname=\"Approval_Status\"                             desc=\"Indicates if this promotion is approved. \" />");
		sb.append("  <input name=\"IncludeDeleted\"\tother:filterable=\"true\"\t\tother:filtername=\"includedeleted\"\t\tother:supportedoperators=\"=\"\t\tdefault=\"false\"\t\tdesc=\"Boolean used for including or not the deleted accounts.\" />");
		sb.append("      </rsb:info>");
		// EntityType is promoted_tweets.
		sb.append("    <rsb:set attr=\"EntityType\"              value=\"promoted_tweets\" />");
		sb.append("  <rsb:set attr=\"operationname\"           value=\"twitterAdGetEntity\"/>");
		sb.append("    <rsb:script method=\"GET\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("  </rsb:script>");
		// Stored as ADPROMOTEDTWEETS.RSD.
		twitteradsScripts.put("ADPROMOTEDTWEETS.RSD",  sb.toString());
		sb.setLength(0);
		// Table AdStats
		sb = new StringBuilder();
		// Unlike every other Ad table here, AdStats sets no EntityType. It also sets operationname
		// inside its GET handler rather than at script level.
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		sb.append("  <rsb:info title=\"AdStats\" description=\"Query information about all available metrics for a certain entity.\">");
		sb.append("\t  <attr name=\"AccountId\"                            xs:type=\"string\"       references=\"AdAccounts.Id\"  other:filterable=\"true\"   other:supportedoperators=\"=\"                                  desc=\"The Id of the advertising account to work with.\" />");
		// Entity is an attr here, not an input as in AdActiveEntities. It is filterable with "="
		// and names the kind of entity whose metrics are requested.
		sb.append("  <attr name=\"Entity\"                               xs:type=\"string\"                                other:filterable=\"true\"   other:supportedoperators=\"=\"                                     desc=\"The entity to query.\"  />");
		// EntityId maps to id and to the filter name entity_ids, and it accepts both "=" and "IN".
		// It is the only column here given an explicit filter name.
		sb.append("  <attr name=\"EntityId\"                             xs:type=\"string\"       other:outputname=\"id\"    other:filterable=\"true\"   other:supportedoperators=\"=,IN\"      other:filterName=\"entity_ids\"                               desc=\"The Id of the entity to query.\"                                                                                      />");
		// StartTime and EndTime are filterable with "=" only. According to their descriptions,
		// together they bound the window from which metric data is drawn, in whole hours.
		sb.append("  <attr name=\"StartTime\"                            xs:type=\"date\"                                  other:filterable=\"true\"   other:supportedoperators=\"=\"                                     desc=\"Scopes the retrieved data to data collected in the window of time between StartTime and EndTime. Must be expressed in whole hours.\"/>");
		sb.append("  <attr name=\"EndTime\"                              xs:type=\"date\"                                  other:filterable=\"true\"   other:supportedoperators=\"=\"                                     desc=\"Scopes the retrieved data to data collected in the window of time between StartTime and EndTime. Must be expressed in whole hours.\"/>");
		// IntervalStartTime and IntervalEndTime have no filter settings. Per their descriptions,
		// they only carry values when Granularity is DAY or HOUR.
		sb.append("  <attr name=\"IntervalStartTime\"                    xs:type=\"string\"                                                                                                                           desc=\"Start time of the current interval. This applies only to Granularity DAY and HOUR. \"/>");
		sb.append("  <attr name=\"IntervalEndTime\"                      xs:type=\"string\"                                                                                                                           desc=\"End time of the current interval. This applies only to Granularity DAY and HOUR.\"/>");
		// Placement is filterable and defaults to ALL_ON_TWITTER. Its values attribute limits it
		// to ALL_ON_TWITTER or PUBLISHER_NETWORK.
		sb.append("  <attr name=\"Placement\"                            xs:type=\"string\"                                other:filterable=\"true\"                                                                    desc=\"The placement. Possible values: ALL_ON_TWITTER, PUBLISHER_NETWORK.\" other:default=\"ALL_ON_TWITTER\" values=\"ALL_ON_TWITTER,PUBLISHER_NETWORK\"/>");
		// Granularity defaults to DAY and allows TOTAL, DAY or HOUR. As its description explains,
		// HOUR gives one data point per hour, so a window from 00:00 to 06:00 yields 6 points, and
		// DAY across a seven-day window yields 7.
		sb.append("  <attr name=\"Granularity\"                          xs:type=\"string\"                                other:filterable=\"true\"   other:supportedoperators=\"=\"                                     desc=\"Determines how granular the data points will be returned within the time range specified by StartTime and EndTime. For instance, when set to HOUR, you will be presented with a datapoint for each hour between StartTime and EndTime. \" other:default=\"DAY\" values=\"TOTAL,DAY,HOUR\"/>");
		// Every metric column carries other:metric="true" and an outputname built as
		// id_data_metrics_ plus the metric's name. For example, engagements becomes
		// id_data_metrics_engagements.
		sb.append("  <attr name=\"Engagements\"                          xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_engagements\"                                                desc=\"Total number of engagements.\"                                                 />");
		sb.append("  <attr name=\"Impressions\"                          xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_impressions\"                                                desc=\"Total number of impressions.\"                                                  />");
		sb.append("  <attr name=\"Retweets\"                             xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_retweets\"                                                   desc=\"Total number of retweets.\"                                                     />");
		sb.append("  <attr name=\"Replies\"                              xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_replies\"                                                    desc=\"Total number of replies.\"                                                      />");
		sb.append("  <attr name=\"Likes\"                                xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_likes\"                                                      desc=\"Total number of likes.\"                                                        />");
		sb.append("  <attr name=\"Follows\"                              xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_follows\"                                                    desc=\"Total number of follows.\"                                                      />");
		sb.append("  <attr name=\"CardEngagements\"                      xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_card_engagements\"                                           desc=\"Total number of card engagements.\"                                             />");
		sb.append("  <attr name=\"Clicks\"                               xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_clicks\"                                                     desc=\"Total number of clicks.\"                                                       />");
		sb.append("  <attr name=\"AppClicks\"                            xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_app_clicks\"                                                 desc=\"Number of app install or app open attempts.\"                                   />");
		sb.append("  <attr name=\"UrlClicks\"                            xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_url_clicks\"                                                 desc=\"Number of clicks on linked URLs.\"                                             />");
		sb.append("  <attr name=\"QualifiedImpressions\"                 xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_qualified_impressions\"                                      desc=\"Total number of qualified impressions.\"                                        />");
		sb.append("  <attr name=\"BilledEngagements\"                    xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_billed_engagements\"                                         desc=\"Total number of billed engagements.\"                                                                                    />");
		// BilledCharge is the one long metric here, since it holds spend in local micros. The
		// count metrics around it are integers.
		sb.append("  <attr name=\"BilledCharge\"                         xs:type=\"long\"         other:metric=\"true\"   other:outputname=\"id_data_metrics_billed_charge_local_micro\"                                  desc=\"Total spent in micros.\"                                                                                                 />");
		sb.append("             <attr name=\"VideoTotalViews\"                      xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_video_total_views\"                                          desc=\"Total number of video views.\"                                                                                                    />");
		sb.append("  <attr name=\"VideoViews25\"                         xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_video_views_25\"                                             desc=\"Total number of views where at least 25% of the video was viewed.\"                                                              />");
		sb.append("             <attr name=\"VideoViews50\"                         xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_video_views_50\"                                             desc=\"Total number of views where at least 50% of the video was viewed.\"                                                              />");
		sb.append("             <attr name=\"VideoViews75\"                         xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_video_views_75\"                                             desc=\"Total number of views where at least 75% of the video was viewed.\"                                                              />");
		sb.append("             <attr name=\"VideoViews100\"                        xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_video_views_100\"                                            desc=\"Total number of views where 100% of the video was viewed.\"                                                             />");
		// A fragment holding only a space. It adds separation between elements and nothing else,
		// as do the longer all-space fragments further down.
		sb.append(" ");
		sb.append("           <attr name=\"VideoCTAClicks\"                       xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_video_cta_clicks\"                                           desc=\"Total clicks on the call to action.\"                                                                                             />");
		sb.append("           <attr name=\"VideoContentStarts\"                   xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_video_content_starts\"                                       desc=\"Total number of video playback starts.\"                                                                                          />");
		sb.append("       <attr name=\"VideoMrcViews\"                        xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_video_mrc_views\"                                            desc=\"Total number of views according to Media Rating Council guidelines.\"                                                             />");
		sb.append("            <attr name=\"Video3s100pctViews\"                   xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_video_3s100pct_views\"                                       desc=\"Total number of views where at least 3 seconds were played while 100% in view.\"                       />");
		sb.append("                                                                                                                                                                                                      ");
		sb.append("<attr name=\"MediaViews\"                           xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_media_views\"                                                desc=\"Total number of views (autoplay and click) of media across videos, vines, GIFs, and images.\"                        />");
		sb.append("              <attr name=\"MediaEngagements\"                     xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_media_engagements\"                                          desc=\"Total number of clicks of media across videos, vines, GIFs, and images.\"                                            />");
		sb.append("                                                                                                                                                                                                        ");
		// Conversion metrics follow a longer pattern, id_data_metrics_conversion_ followed by the
		// type and _metric. Purchases, for example, maps to
		// id_data_metrics_conversion_purchases_metric.
		sb.append("<attr name=\"Purchases\"                            xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_conversion_purchases_metric\"                                desc=\"Number of conversions of type PURCHASE.\" />");
		sb.append("       <attr name=\"SignUps\"                              xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_conversion_sign_ups_metric\"                                 desc=\"Number of conversions of type SIGN_UP.\" />");
		sb.append("        <attr name=\"SiteVisits\"                           xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_conversion_site_visits_metric\"                              desc=\"Number of conversions of type SITE_VISIT.\" />");
		sb.append("     <attr name=\"Downloads\"                            xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_conversion_downloads_metric\"                                desc=\"Number of conversions of type DOWNLOAD.\" />");
		sb.append("       <attr name=\"ConversionCustom\"                     xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_conversion_custom_metric\"                                   desc=\"Number of conversions of type CUSTOM.\" />");
		sb.append("                                                                                                                                                                                                         ");
		// Mobile conversion metrics use the prefix id_data_metrics_mobile_conversion_ followed by
		// the type, as in spent_credits for this column.
		sb.append("<attr name=\"MobileConversionSpentCredits\"         xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_spent_credits\"                            desc=\"Breakdown of mobile conversions of type SPENT_CREDIT by post view, post engagement, whether assisted, order quantity, and sale amount.\"                       />");
		sb.append("      <attr name=\"MobileConversionInstalls\"             xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_installs\"                                 desc=\"Breakdown of mobile conversions of type INSTALL by post view, post engagement, whether assisted, order quantity, and sale amount.\"                            />");
		sb.append("      <attr name=\"MobileConversionContentViews\"         xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_content_views\"                            desc=\"Breakdown of mobile conversions of type CONTENT_VIEW by post view, post engagement, whether assisted, order quantity, and sale amount.\"                       />");
		sb.append("      <attr name=\"MobileConversionAddToWishlists\"       xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_add_to_wishlists\"                         desc=\"Breakdown of mobile conversions of type ADD_TO_WISHLIST by post view, post engagement, whether assisted, order quantity, and sale amount.\"                    />");
		sb.append("      <attr name=\"MobileConversionCheckoutsInitiated\"   xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_checkouts_initiated\"                      desc=\"Breakdown of mobile conversions of type CHECKOUT_INITIATED by post view, post engagement, whether assisted, order quantity, and sale amount.\"                 />");
		sb.append("      <attr name=\"MobileConversionReservations\"         xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_reservations\"                             desc=\"Breakdown of mobile conversions of type RESERVATION by post view, post engagement, whether assisted, order quantity, and sale amount.\"                        />");
		sb.append("      <attr name=\"MobileConversionTutorialsCompleted\"   xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_tutorials_completed\"                      desc=\"Breakdown of mobile conversions of type TUTORIAL_COMPLETED by post view, post engagement, whether assisted, order quantity, and sale amount.\"                 />");
		sb.append("      <attr name=\"MobileConversionAchievementsUnlocked\" xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_achievements_unlocked\"                    desc=\"Breakdown of mobile conversions of type ACHIEVEMENT_UNLOCKED by post view, post engagement, whether assisted, order quantity, and sale amount.\"              />");
		sb.append("      <attr name=\"MobileConversionSearches\"             xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_searches\"                                 desc=\"Breakdown of mobile conversions of type SEARCH by post view, post engagement, whether assisted, order quantity, and sale amount.\"                            />");
		sb.append("      <attr name=\"MobileConversionAddToCarts\"           xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_add_to_carts\"                             desc=\"Breakdown of mobile conversions of type ADD_TO_CART by post view, post engagement, whether assisted, order quantity, and sale amount.\"                      />");
		sb.append("      <attr name=\"MobileConversionPaymentInfoAdditions\" xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_payment_info_additions\"                   desc=\"Breakdown of mobile conversions of type PAYMENT_INFO_ADDITION by post view, post engagement, whether assisted, order quantity, and sale amount.\"            />");
		sb.append("      <attr name=\"MobileConversionReEngages\"            xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_re_engages\"                               desc=\"Breakdown of mobile conversions of type RE_ENGAGE by post view, post engagement, whether assisted, order quantity, and sale amount.\"                        />");
		sb.append("      <attr name=\"MobileConversionShares\"               xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_shares\"                                   desc=\"Breakdown of mobile conversions of type SHARE by post view, post engagement, whether assisted, order quantity, and sale amount.\"                            />");
		sb.append("      <attr name=\"MobileConversionRates\"                xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_rates\"                                    desc=\"Breakdown of mobile conversions of type RATE by post view, post engagement, whether assisted, order quantity, and sale amount.\"                              />");
		sb.append("      <attr name=\"MobileConversionLogins\"               xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_logins\"                                   desc=\"Breakdown of mobile conversions of type LOGIN by post view, post engagement, whether assisted, order quantity, and sale amount.\"                            />");
		sb.append("      <attr name=\"MobileConversionUpdates\"              xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_updates\"                                  desc=\"Breakdown of mobile conversions of type UPDATE by post view, post engagement, whether assisted, order quantity, and sale amount.\"                            />");
		sb.append("      <attr name=\"MobileConversionLevelsAchieved\"       xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_levels_achieved\"                          desc=\"Breakdown of mobile conversions of type LEVEL_ACHIEVED by post view, post engagement, whether assisted, order quantity, and sale amount.\"                    />");
		sb.append("      <attr name=\"MobileConversionInvites\"              xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_invites\"                                  desc=\"Breakdown of mobile conversions of type INVITE by post view, post engagement, whether assisted, order quantity, and sale amount.\"                            />");
		sb.append("      <attr name=\"MobileConversionKeyPageViews\"         xs:type=\"integer\"      other:metric=\"true\"   other:outputname=\"id_data_metrics_mobile_conversion_key_page_views\"                           desc=\"Breakdown of mobile conversions of type KEY_PAGE_VIEW by post view and post engagement.\"                                                            />");
		// Lifetime-value metrics extend the mobile prefix with lifetime_value_. For example,
		// LifetimeValuePurchases maps to
		// id_data_metrics_mobile_conversion_lifetime_value_purchases.
		sb.append("      <attr name=\"LifetimeValuePurchases\"               xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_purchases\"                 desc=\"Breakdown of mobile conversions of type PURCHASE.\"                   />");
		sb.append("      <attr name=\"LifetimeValueSignUps\"                 xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_sign_ups\"                  desc=\"Breakdown of mobile conversions of type SIGN_UP.\"                    />");
		sb.append("      <attr name=\"LifetimeValueUpdates\"                 xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_updates\"                   desc=\"Breakdown of mobile conversions of type UPDATE.\"                     />");
		sb.append("      <attr name=\"LifetimeValueTutorialsCompleted\"      xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_tutorials_completed\"       desc=\"Breakdown of mobile conversions of type TUTORIAL_COMPLETED.\"         />");
		sb.append("      <attr name=\"LifetimeValueReservations\"            xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_reservations\"              desc=\"Breakdown of mobile conversions of type RESERVATION.\"                />");
		sb.append("      <attr name=\"LifetimeValueAddToCarts\"              xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_add_to_carts\"              desc=\"Breakdown of mobile conversions of type ADD_TO_CART.\"                />");
		sb.append("      <attr name=\"LifetimeValueAddToWishlists\"          xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_add_to_wishlists\"          desc=\"Breakdown of mobile conversions of type ADD_TO_WISHLIST.\"            />");
		sb.append("      <attr name=\"LifetimeValueCheckoutsInitiated\"      xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_checkouts_initiated\"       desc=\"Breakdown of mobile conversions of type CHECKOUT_INITIATED.\"         />");
		sb.append("      <attr name=\"LifetimeValueLevelsAchieved\"          xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_levels_achieved\"           desc=\"Breakdown of mobile conversions of type LEVEL_ACHIEVED.\"             />");
		sb.append("      <attr name=\"LifetimeValueAchievementsUnlocked\"    xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_achievements_unlocked\"     desc=\"Breakdown of mobile conversions of type ACHIEVEMENT_UNLOCKED.\"       />");
		sb.append("      <attr name=\"LifetimeValueShares\"                  xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_shares\"                    desc=\"Breakdown of mobile conversions of type SHARE.\"                      />");
		sb.append("      <attr name=\"LifetimeValueInvites\"                 xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_invites\"                   desc=\"Breakdown of mobile conversions of type INVITE.\"                     />");
		sb.append("      <attr name=\"LifetimeValuePaymentInfoAdditions\"    xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_payment_info_additions\"    desc=\"Breakdown of mobile conversions of type PAYMENT_INFO_ADDITION.\"      />");
		sb.append("      <attr name=\"LifetimeValueSpentCredits\"            xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_spent_credits\"             desc=\"Breakdown of mobile conversions of type SPENT_CREDIT.\"               />");
		sb.append("      <attr name=\"LifetimeValueRates\"                   xs:type=\"integer\"     other:metric=\"true\"    other:outputname=\"id_data_metrics_mobile_conversion_lifetime_value_rates\"                     desc=\"Breakdown of mobile conversions of type RATE.\"                       />");
		// Closes the info block. No rsb:set appears at script level in this script, so the handler
		// below supplies the only operation name.
		sb.append("          </rsb:info>");
		sb.append("        <rsb:script method=\"GET\">");
		// Because this set sits inside the GET handler, operationname twitterAdGetDimensionStats
		// is established only when that handler runs, just before its call.
		sb.append("    <rsb:set attr=\"operationname\" value=\"twitterAdGetDimensionStats\"/>");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("  </rsb:script>");
		// Stored as ADSTATS.RSD.
		twitteradsScripts.put("ADSTATS.RSD",  sb.toString());
		sb.setLength(0);
		// Table AdTweets
		sb = new StringBuilder();
		// AdTweets is the largest tweet-shaped schema in this block. It is GET-only with
		// twitterAdGetEntity and EntityType tweets.
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		sb.append("  <rsb:info title=\"AdTweets\" description=\"Retrieve all of the advertising-enabled Tweets the authenticating user has access to.\">");
		// ID is the key column, with a columnsize of 30 and readonly="false". Its description
		// allows it to be set on insert in order to retweet an existing tweet.
		sb.append("    <attr name=\"ID\"                              xs:type=\"string\"       readonly=\"false\"     key=\"true\"                                          columnsize=\"30\"                                                             desc=\"The Id of the status update or tweet. Set this value when inserting to retweet an existing tweet.\" /> ");
		// IDLong reads the string form of the identifier from the relative path /id_str.
		sb.append("    <attr name=\"IDLong\"                          xs:type=\"string\"       readonly=\"false\"     required=\"false\"     other:relativexpath=\"/id_str\"                                                                              desc=\"The long type Id of the status update or tweet.\" />");
		// SearchTerms carries other:reflectvalue and other:appwizard and has a columnsize of 200.
		// Its text uses the description attribute rather than desc, as the procedure scripts do.
		sb.append("    <attr name=\"SearchTerms\"                     xs:type=\"string\"       readony=\"true\"       required=\"false\"     other:reflectvalue=\"true\"      columnsize=\"200\"             other:appwizard=\"true\"                         description=\"The SearchTerms to search against. This cannot be used with the Screen_Name or User_Id inputs. For more information on using the advanced query operators, see the Twitter API documentation here: https://dev.twitter.com/docs/using-search. Roughly 1500 results can be returned using the SearchTerms.\"/>");
		sb.append("    <attr name=\"Created_At\"                      xs:type=\"datetime\"     readonly=\"true\"      required=\"false\"                                                                                                                desc=\"When the tweet was made.\"/> ");
		// Text maps to full_text through other:outputname and is one of the few columns here not
		// marked readonly.
		sb.append("    <attr name=\"Text\"                            xs:type=\"string\"       readonly=\"false\"     required=\"false\"                                    other:outputname=\"full_text\"                                                desc=\"The text of the tweet.\"/> ");
		sb.append("    <attr name=\"Lang\"                            xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Language code the tweet was made in.\"/> ");
		sb.append("    <attr name=\"Source\"                          xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Source of the tweet.\"/> ");
		sb.append("    <attr name=\"Favorited\"                       xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Boolean indicating if this tweet has been favorited.\"/> ");
		sb.append("    <attr name=\"Favorite_Count\"                  xs:type=\"integer\"      readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The approximate number of times this tweet has been favorited.\"/> ");
		sb.append("    <attr name=\"Retweeted\"                       xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Boolean indicating if this tweet has been retweeted.\"/> ");
		sb.append("    <attr name=\"Retweet_Count\"                   xs:type=\"integer\"      readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The number of times the tweet has been retweeted.\"/> ");
		sb.append("    <attr name=\"Retweeted_Status_Id\"             xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Id of the tweet which was retweeted by this one. Empty if the current tweet is not a retweet.\"/> ");
		sb.append("    <attr name=\"Truncated\"              ");
		sb.append("         xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Boolean indicating if this tweet has been truncated.\"/> ");
		sb.append("    <attr name=\"Filter_Level\"                    xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Indicates the maximum value of the Filter_Level parameter that can be used and still stream this tweet.\"/> ");
		sb.append("    <attr name=\"Possibly_Sensitive\"              xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"This field is available only when a tweet contains a link. The meaning of the field does not pertain to the tweet content itself, but instead it is an indicator that the URL contained in the tweet may contain content or media identified as sensitive content.\"/> ");
		sb.append("    <attr name=\"Withheld_Copyright\"              xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"                                                                                                                desc=\"When present and set to true, indicates that this piece of content has been withheld due to a DMCA complaint.\"/> ");
		sb.append("    <attr name=\"Withheld_Scope\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"When present, indicates whether the content being withheld is the status or a user.\"/> ");
		sb.append("    <attr name=\"Withheld_In_Countries\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"A list of uppercase, two-letter country codes this content is withheld from.\"/> ");
		// Contributors, like the entity columns further down, is an aggregate with a columnsize of
		// 5000. Each returns a whole collection from its relative path as one value.
		sb.append("    <attr name=\"Contributors\"                    xs:type=\"string\"       readonly=\"true\"      required=\"false\"     other:isaggregate=\"true\"       columnsize=\"5000\"            other:relativexpath=\"/contributors\"            desc=\"An XML collection of user objects (usually only one) indicating users who contributed to the authorship of the tweet, on behalf of the official tweet author.\"/> ");
		sb.append("    <attr name=\"Coordinates_Coordinates\"         xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The geographic coordinates of this tweet (longitude first, then latitude).\"/> ");
		sb.append("    <attr name=\"Coordinates_Type\"                xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The type of coordinate, if applicable.\"/> ");
		sb.append("    <attr name=\"Place_Full_Name\"                 xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The full name of the location of this tweet (city and state).\"/>");
		sb.append("    <attr name=\"Place_Country\"                   xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The country of origin of this tweet.\"/>");
		sb.append("    <attr name=\"Current_User_Retweet_Id\"         xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Details the tweet Id of the authenticated user's own retweet (if it exists) of this tweet.\"/> ");
		sb.append("    <attr name=\"Scopes\"                          xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"A set of key-value pairs indicating the intended contextual delivery of the containing tweet. Currently used by Twitter's promoted products.\"/> ");
		sb.append("    <attr name=\"In_Reply_To_Status_Id\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"Represents the Id of the original status if this tweet is in reply to another.\"/> ");
		// The From_User columns read nested fields from the /user path. Three of them also
		// reference columns of a Users table.
		sb.append("    <attr name=\"From_User_Id\"                    xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.ID\"                                      other:relativexpath=\"/user/id\"                  desc=\"Id of the user who made the tweet. Use this in the WHERE clause to get tweets for the specified user.\"/> ");
		sb.append("    <attr name=\"From_User_Screen_Name\"           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Screen_Name\"                             other:relativexpath=\"/user/screen_name\"         desc=\"Screen name of the user who made the tweet. Use this in the WHERE clause to get tweets for the specified user.\"/> ");
		sb.append("    <attr name=\"From_User_Name\"                  xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Name\"                                    other:relativexpath=\"/user/name\"                desc=\"Name of the user who made the tweet.\"/> ");
		sb.append("    <attr name=\"From_User_Location\"              xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                other:relativexpath=\"/user/location\"            desc=\"Location of the user who made the tweet.\"/> ");
		// The From_User_Profile_URL element is split across two appends. The spacing between the
		// two fragments keeps the attributes apart.
		sb.append("    <attr name=\"From_User_Profile_URL\"    ");
		sb.append("       xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                other:relativexpath=\"/user/url\"                 desc=\"URL to the user who made the tweet. This is not returned when a SearchTerms is specified.\"/>");
		sb.append("    <attr name=\"From_User_Profile_Image_Url\"     xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                other:relativexpath=\"/user/profile_image_url\"   desc=\"URL to the profile image for the from user.\"/> ");
		sb.append("    <attr name=\"To_User_Id\"                      xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.ID\"                                                                                      desc=\"Id of the user who made the tweet. Use this in the WHERE clause to get tweets for the specified user.\"/> ");
		sb.append("    <attr name=\"To_User_Screen_Name\"             xs:type=\"string\"       readonly=\"true\"      required=\"false\"     references=\"Users.Screen_Name\"                                                                             desc=\"Screen name of the user who made the tweet.\"/> ");
		// User_Mentions, URLs, Hashtags and Media all read aggregates from paths under /entities,
		// each with a columnsize of 5000.
		sb.append("    <attr name=\"User_Mentions\"                   xs:type=\"string\"       readonly=\"true\"      required=\"false\"     columnsize=\"5000\"              other:isaggregate=\"true\"    other:relativexpath=\"/entities/user_mentions\"   desc=\"Mentions of other users in the tweet, returned as an XML aggregate.\"/> ");
		sb.append("    <attr name=\"URLs\"                            xs:type=\"string\"       readonly=\"true\"      required=\"false\"     columnsize=\"5000\"              other:isaggregate=\"true\"    other:relativexpath=\"/entities/urls\"            desc=\"URLs in the tweet, returned as an XML aggregate.\"/> ");
		sb.append("    <attr name=\"Hashtags\"                        xs:type=\"string\"       readonly=\"true\"      required=\"false\"     columnsize=\"5000\"              other:isaggregate=\"true\"    other:relativexpath=\"/entities/hashtags\"        desc=\"Hashtags in the tweet, returned as an XML aggregate.\"/> ");
		sb.append("    <attr name=\"Media\"                           xs:type=\"string\"       readonly=\"true\"      required=\"false\"     columnsize=\"5000\"              other:isaggregate=\"true\"    other:relativexpath=\"/entities/media\"           desc=\"Media in the tweet, returned as an XML aggregate.\"/> ");
		sb.append("    <attr name=\"Name\"                            xs:type=\"string\"       readonly=\"true\"      required=\"false\"                                                                                                                desc=\"The name of the Tweet, also known as the Ad name in the Twitter Ads UI. This field might be returned as null if no input name is provided when creating tweets using the Tweet composer. The name that is displayed in the UI for these cases is the Card name.\"/> ");
		// AccountId comes last in this script. As in the other Ad tables, it references
		// AdAccounts.Id and is filterable with "=".
		sb.append("\t<attr name=\"AccountId\"                       xs:type=\"string\"       \t\t\t\t\t\t\t\t\t\t  references=\"AdAccounts.Id\"     other:filterable=\"true\"   \t other:supportedoperators=\"=\"                    desc=\"The Id of the advertising account this AdTweet is associated with.\" />");
		// TimelineType defaults to NULLCAST, so promoted-only tweets are returned unless a query
		// asks for ALL or ORGANIC.
		sb.append("    <input name=\"TimelineType\"                   other:filterable=\"true\"  other:filtername=\"timeline_type\"    other:default=\"NULLCAST\"                                                                                       desc=\"Whether to return nullcasted (a.k.a. 'Promoted-only') Tweets, organic Tweets, or both. Possible values: ALL, NULLCAST, ORGANIC\"/> ");
		// TweetType defaults to PUBLISHED. Draft or scheduled tweets need an explicit filter value
		// of DRAFT or SCHEDULED.
		sb.append("    <input name=\"TweetType\"                      other:filterable=\"true\"  other:filtername=\"tweet_type\"       other:default=\"PUBLISHED\"                                                                                      desc=\"The Tweet type of the tweets. Possible values: DRAFT, PUBLISHED, SCHEDULED\"/>");
		sb.append("  </rsb:info>");
		// EntityType is tweets.
		sb.append("    <rsb:set attr=\"EntityType\"              value=\"tweets\" />");
		sb.append("  <rsb:set attr=\"operationname\"           value=\"twitterAdGetEntity\"/>");
		sb.append("    <rsb:script method=\"GET\">");
		sb.append("    <rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">");
		sb.append("      <rsb:push item=\"out\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("  </rsb:script>");
		// Stored as ADTWEETS.RSD. The remaining entries, from Sys_Connect through
		// SYS_EXTENSIONCOLUMNS, are each stored from a single literal.
		twitteradsScripts.put("ADTWEETS.RSD",  sb.toString());
		sb.setLength(0);
		// Table Sys_Connect
		twitteradsScripts.put("SYS_CONNECT.RSD",  "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"Sys_Connect\" description=\"This is a system table that you can use to test a connection.\">  </rsb:info>    <rsb:set attr=\"operationname\" value=\"twitterAdsTestConnection\"/>  <rsb:call op=\"twitteradsadoExecuteOperation\"/>  </rsb:script>");
		// Table Sys_Indexes
		twitteradsScripts.put("SYS_INDEXES.RSD",  "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />    <attr name=\"TableName\"                    desc=\"The name of the table.\" />    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />    <attr name=\"Type\"                         desc=\"The type of the column.\" />    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />        <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />  </rsb:info>  <rsb:push op=\"coreListIndexes\" /></rsb:script>");
		// Procedure GetOAuthAccessToken
		twitteradsScripts.put("GETOAUTHACCESSTOKEN.RSB",  "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">\t  <rsb:info title=\"GetOAuthAccessToken\" description=\"Obtains the OAuth access token to be used for authentication with Twitter. If using a Windows application, set AuthMode to APP. If using a Web App, set AuthMode to WEB and specify the AuthToken, AuthKey, and Verifier returned by GetOAuthAuthorizationUrl.\">    <input name=\"AuthMode\"  description=\"Enter either APP or WEB. The type of authentication mode to use. Set to APP to get authentication tokens via a Windows app (.exe). Set to WEB to get authentication tokens via a Web app.\" default=\"APP\"/>\t    <input name=\"AuthToken\" description=\"The authentication token returned by GetOAuthAuthorizationUrl. Required for only the Web AuthMode.\"/>    <input name=\"AuthKey\"   description=\"The AuthKey returned by GetOAuthAuthorizationUrl. Required for only the Web AuthMode.\"/>    <input name=\"Verifier\"  description=\"The verifier token returned by Twitter after using the URL obtained with GetOAuthAuthorizationURL. Required for only the Web AuthMode.\"/>    <input name=\"State\"              desc=\"Any value that you wish to be sent with the callback.\"/>        <output name=\"OAuthAccessToken\"       description=\"The OAuth access token.\"/>    <output name=\"OAuthAccessTokenSecret\" description=\"The OAuth access token secret.\"/>    <output name=\"ExpiresIn\"              description='The remaining lifetime on the access token. A -1 denotes that it will not expire.'/>  </rsb:info>\t  <rsb:set attr=\"operationname\" value=\"twitterAuth\"/>    <rsb:call op=\"twitteradoGetAccessToken\" output=\"out\">    <rsb:set attr=\"toout.oauthaccesstokensecret\" value=\"[out.secret_key | def('')]\"/>    <rsb:set attr=\"toout.oauthaccesstoken\" value=\"[out.access_token | def('')]\"/>    <rsb:set attr=\"toout.expiresin\" value=\"-1\"/>    <rsb:push item=\"toout\"/>  </rsb:call>  </rsb:script>");
		// Procedure GetOAuthAuthorizationURL
		twitteradsScripts.put("GETOAUTHAUTHORIZATIONURL.RSB",  "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">\t  <rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the authorization URL, AuthToken, and AuthKey from Twitter. Navigate to the authorization URL in an Internet browser. This will return a verifier token that you will need to use as input along with the AuthToken for the GetOAuthAccessToken stored procedure.\">\t\t    <input name=\"CallbackURL\" desc=\"The URL that Twitter will return to after the user has authorized your app.\"/>    <input name=\"State\"              desc=\"Any value that you wish to be sent with the callback.\"/>        <output name=\"URL\" desc=\"The URL to be entered into a Web browser to obtain the verifier token and authorize your Twitter app with.\"/>    <output name=\"AuthToken\" desc=\"A token used as input for the GetOAuthAccessToken stored procedure to verify the request and obtain the OAuth access token.\"/>    <output name=\"AuthKey\" desc=\"A key used as input for the GetOAuthAccessToken stored procedure to verify the request and obtain the OAuth access token.\"/>  </rsb:info>\t\t  <rsb:set attr=\"operationname\" value=\"twitterGetUserAuthorizationURL\"/>    <rsb:call op=\"twitteradoOperation\" output=\"out\">    <rsb:set attr=\"toout.authtoken\" value=\"[out.token | def('')]\"/>    <rsb:set attr=\"toout.authkey\" value=\"[out.secret_key | def('')]\"/>    <rsb:set attr=\"toout.url\" value=\"[out.url | def('')]\"/>    <rsb:push item=\"toout\"/>  </rsb:call>  </rsb:script>");
		// Procedure ManageAudienceUsers
		twitteradsScripts.put("MANAGEAUDIENCEUSERS.RSB",  "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">\t<rsb:info title=\"ManageAudienceUsers\" description=\"Add, update and remove users from a given custom audience id.\">\t\t\t\t<input name=\"AudienceId\"        required=\"true\"      description=\"The unique identifier of the ad custom audience.\" /> \t\t<input name=\"OperationType\"     required=\"true\"      description=\"The per users group operation type being performed.\" VALUES=\"Update,Delete\" /> \t\t<input name=\"UserEmail\"                              description=\"Email address(es) for the user.\" /> \t\t<input name=\"UserDeviceID\"                           description=\"The deviceId of the user: IDFA/AdID/Android ID.\" /> \t\t<input name=\"UserHandle\"                             description=\"The @handle(s) belonging to the user\" /> \t\t<input name=\"UserTwitterID\"                          description=\"The twitter id of the user.\" /> \t\t<input name=\"PartnerId\"                              description=\"The User ID of the partner.\" /> \t\t<input name=\"EffectiveAt\"                            description=\"The UTC time at which the custom audience association(s) should take effect.\" /> \t\t<input name=\"ExpiresAt\"                              description=\"The UTC time at which the custom audience association(s) should expire.\" /> \t\t<input name=\"CSVFilePath\"                            description=\"The location of the CSV file with batch data.\" />     \t\t<output name=\"AccountId\"     desc=\"The place Id.\"/> \t\t<output name=\"AudienceId\"    desc=\"Name of the place.\"/> \t\t<output name=\"Success\"       desc=\"Returns true if the procedure is executed successfully.\"/> \t\t<output name=\"UsersAffected\" desc=\"The number of users modified/deleted.\"/> \t\t<output name=\"ErrorMessage\"  desc=\"The error thrown from the API if the request is not successful. Otherwise this will return null.\"/> \t</rsb:info>  <rsb:set attr=\"operationname\" value=\"AddTailoredAudienceUsers\"/>\t<rsb:call op=\"twitteradsadoExecuteOperation\" output=\"out\">      <rsb:push/>\t</rsb:call></rsb:script>");
		// Procedure SYS_ACTIVATELICENSE
		twitteradsScripts.put("SYS_ACTIVATELICENSE.RSB",  "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>  </rsb:info>  <rsb:push op=\"coreInstallLicense\"/></rsb:script>");
		// Procedure SYS_CLEARMETADATACACHE
		twitteradsScripts.put("SYS_CLEARMETADATACACHE.RSB",  "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />    <input name=\"Name\" desc=\"The table or procedure name.\"/>  </rsb:info>  <rsb:push op=\"coreClearMetadataCache\"/></rsb:script>");
		// Procedure SYS_INSTALLTRIALLICENSE
		twitteradsScripts.put("SYS_INSTALLTRIALLICENSE.RSB",  "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>  </rsb:info>  <rsb:push op=\"coreInstallLicense\"/></rsb:script>");
		// Table SYS_EXTENSIONCOLUMNS
		twitteradsScripts.put("SYS_EXTENSIONCOLUMNS.RSD",  "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />  </rsb:info></rsb:script>");
	}

	/**
	 * The constructor is private, so instances come only from forService, and from forTwitterAds
	 * through it. Every instance has therefore passed through that method's table assignment.
	 */
	private TwitterAdsSchemaRegistry() {}

	/**
	 * Starts as a per-instance empty table. forService replaces it with the shared service table
	 * when the service is registered. None of the methods shown ever write to it.
	 */
	private Hashtable<String, String> scripts = new Hashtable<String, String>();

	/**
	 * Gets a script for the specified table/procedure within this service.
	 * @param name name of the table/procedure
	 * @return the script text, or null if there is none
	 */	
	public String getScript(String name) {    	
		// Null stands for "no script"; it is what callers receive for every name that does not
		// match.
		String result = null;

		// Null and empty names are rejected before upper-casing, so getScript(null) and
		// getScript("") return null instead of throwing.
		if(name == null || name.length() <= 0) return result;

		// Upper-casing lets "adstats.rsd" find ADSTATS.RSD. The extension is part of the key, and
		// procedures end in .RSB, so "GetOAuthAccessToken.rsb" matches while
		// "GetOAuthAccessToken.rsd" returns null.
		String key = name.toUpperCase();

		// A name without a script leaves the result null. Hashtable stores no null values, so a
		// key that is present always yields script text.
		if (scripts.containsKey(key)) {
			result = scripts.get(key);
		}

		return result;
	}

	/**
	 * Returns true if this registry has a script for the name
	 * @return true if this registry has a script for the name
	 * @param name name of the table/procedure to test availability for
	 */
	public boolean hasScript(String name) {
		// Delegates to getScript, so null, empty and unmatched names all give false.
		return getScript(name) != null;
	}

	/**
	 * Returns an array containing the names of all the available tables/procedures
	 */
	public String[] getScriptNames() { 
		// Enumerates the keys of whichever table this instance holds: the shared service table, or
		// its own empty one.
		Enumeration<String> keys = scripts.keys();

		int pos = 0;
		// The array is sized to the table's entry count. That is 22 for the TwitterAds registry
		// and 0 for a registry of an unknown service.
		String[] result = new String[scripts.size()];

		// Fills the array in the Hashtable's enumeration order, which the class does not specify.
		// Callers that need a stable order must sort the result themselves.
		while (keys.hasMoreElements()) {
			result[pos++] = keys.nextElement();
		}

		// The entries are the stored keys, upper-cased and with their extension, such as
		// SYS_CONNECT.RSD or MANAGEAUDIENCEUSERS.RSB, not the titles inside the scripts.
		return result;
	}

	/**
	 * Returns the registry for the TwitterAds service.
	 */
	public static TwitterAdsSchemaRegistry forTwitterAds() throws FilterException {
		// This literal and the registration key both pass through toUpperCase, so they agree and
		// the returned registry always carries the TwitterAds scripts.
		return forService("TwitterAds");
	}

}
