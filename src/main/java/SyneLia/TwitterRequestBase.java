/*
 * Runs a named Twitter operation and writes its responses as result rows. initialize must come
 * first: it stores the request, query and connection, and builds requestParams from the session,
 * filter defaults, connection settings and paging state. createRequest maps the operation name to
 * a Task, the Task's returned sessions collect in requests, and executeRequests copies each into
 * the query context and commits it as a row. Paging state travels between calls in the rows@next
 * property as token|count.
 */
package SyneLia;

import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class TwitterRequestBase  {
   	/**
	 *   Report field variables
	 */
    protected static String[] reportFieldNames = {"OpeningBalance", "OpeningDate","ActiveStatus","StartModifiedDate","EndModifiedDate","StartTxnDate","EndTxnDate"};

    /**
     * Response sessions returned by the task, read in order by executeRequests.
     */
    protected Vector requests = new Vector();
    /**
	 * The current source row 
	 */
    protected HttpSession sourceRow;

    /**
	 * The query context
	 */
    protected TaskRequest queryContext = null;

	/**
	 * The request parameters
	 */
    protected HttpSession requestParams = null;

    /**
	 * The current connection
	 */
    protected DriverConnection connection = null ;

    /**
	 * Attribute filter builder
	 */
    protected AttributeFilterBuilder sqlBuilder;

    /**
	 * The current query
	 */
    protected Query query;

	protected String operationName = "";

   /**
	 * Initializes the connection for this object given the <code>TaskRequest</code>
	 * specified.  It also provides access to the query and sqlBuilder and flags if the
	 * connection supports enhanced sql for later usage.
	 * 
	 * @param currentRequest the current <code>TaskRequest</code> instance.
	 * @param isForQuery whether an operation name is required.
	 * 
	 * @throws TaskException
	 */
    protected void initialize(TaskRequest currentRequest, boolean isForQuery) throws TaskException {
        // Stored first because getParameterValue below falls back to it.
        this.queryContext = currentRequest;

       	sqlBuilder = new AttributeFilterBuilder();

		connection = (DriverConnection) currentRequest.getObject("connection");

		// Read before the getParameterValue calls further down, so values from INSERT columns or a
		// non-select WHERE clause are seen there.
		query = (Query) currentRequest.getObject("query");

		requestParams = currentRequest.createSession(); 
        
		StringUtils.copySession(currentRequest.getSession(), requestParams, false);
        StringUtils.addFilterParams(requestParams, FilterDefaults.PARAM_NAMES, FilterDefaults.COLUMN_NAMES,
                    FilterDefaults.DATA_TYPES, FilterDefaults.DEFAULT_VALUES, "EQUALS");
            
        ConnectionOAuthHelper.populateConnectionParams(currentRequest, requestParams);

		// A missing SupportEnhancedSQL setting defaults to true.
		sqlBuilder.setEnhancedSqlSupported(StringUtils.toBoolean(requestParams.get("SupportEnhancedSQL"), true));

         // Only true, t or 1, in any case, adds includedeleted as true; other values add nothing
         // here.
         if (!StringUtils.isNullOrEmpty(this.getParameterValue("includedeleted"))) {
			String value = this.getParameterValue("includedeleted").toLowerCase();
        	if (value.equals("true") || value.equals("t") || value.equals("1")) {
        		requestParams.put("includedeleted", "true");
			}
		}

        if (!StringUtils.isNullOrEmpty(this.getParameterValue("include_entities"))) {
			String value = this.getParameterValue("include_entities").toLowerCase();
        	if (value.equals("true") || value.equals("t") || value.equals("1")) {
        		requestParams.put("include_entities", "true");
			}
		}

		// Taken from the request properties only, not from the query, and normalized to a
		// lowercase boolean string.
		if (!StringUtils.isNullOrEmpty(currentRequest.getProperty("include_retweets"))) {
			requestParams.put("include_retweets", StringUtils.booleanToString(StringUtils.toBoolean(currentRequest.getProperty("include_retweets"), true)).toLowerCase());
		}
		
		operationName = currentRequest.getProperty("operationname");

		// A token given directly is copied first; a paging state in rows@next, below, replaces it.
		if(!StringUtils.isNullOrEmpty(getParameterValue("nextpagetoken")))
	         requestParams.put("nextpagetoken",getParameterValue("nextpagetoken"));
       // Set the paging parameters
        if (!StringUtils.isNullOrEmpty(queryContext.getProperty("rows@next")) && StringUtils.contains(queryContext.getProperty("rows@next"), "|", false)) {
            // For rows@next of abc|3 this sets nextpagetoken and paramvalues# to abc, paramnames#
            // to max_id, and resultsreturned to 3.
            requestParams.put("nextpagetoken", StringUtils.split(queryContext.getProperty("rows@next"), "|")[0]);
            requestParams.put("resultsreturned", StringUtils.split(queryContext.getProperty("rows@next"), "|")[1]);
			requestParams.put("paramnames#", "max_id");
            requestParams.put("paramvalues#", StringUtils.split(queryContext.getProperty("rows@next"), "|")[0]);
		} else {
            // Without a paging state no rows are counted as returned yet.
            requestParams.put("resultsreturned", "0");
        }

		// The operation name is checked only after the parameters are built and only when the
		// caller needs one.
		if (isForQuery) {
			if (StringUtils.isNullOrEmpty(operationName)) {
				throw ErrorMessages.createError(
	                                "Core",
	                                "The OperationName must be specified.",
	                                new Object[] {});
			}
		}
    }

	/**
	 * This obtains the task to process the request based on the <code>requestName</code>
	 * <code>String</code> object.
	 * 
	 * @param requestName the name of the Request to process.
	 * 
	 * @return The <code>Task</code> instance on success, <code>null</code> otherwise.
	 */
    public Task createRequest(String requestName) {
        // A null or empty name and any unrecognised name both yield null, which executeOperation
        // turns into an error.
        Task request = null;
        
        if (StringUtils.isNullOrEmpty(requestName)) {
            return request;
        }

		if (requestName.equals("twitterAuth")) {
            request = new TwitterAuthenticator();
        } else if (requestName.equals("twitterAccountSettings")) {
            request = new AccountSettingsRequest();
        } else if (requestName.equals("twitterDirectMessageDestroy")) {
            request = new DirectMessageDestroyRequest();
        } else if (requestName.equals("twitterDirectMessageGet")) {
            request = new DirectMessageEventFetcher();
        } else if (requestName.equals("twitterDirectMessageList")) {
            request = new TwitterDirectMessageListRequest();
        } else if (requestName.equals("twitterDirectMessageSend")) {
            request = new DirectMessageSendRequest();
        } else if (requestName.equals("twitterFavoritesCreate")) {
            request = new FavoritesCreateRequest();
        } else if (requestName.equals("twitterFavoritesDestroy")) {
            request = new FavoriteDestroy();
        } else if (requestName.equals("twitterFavoritesGet")) {
            request = new FavoritesGetRequest();
        } else if (requestName.equals("twitterGeoSearch")) {
            request = new GeoSearchRequest();
        } else if (requestName.equals("twitterGeoReverseGeocode")) {
            request = new ReverseGeocode();
        } else if (requestName.equals("twitterGetUserAuthorizationURL")) {
            request = new UserAuthorizationUrlRequest();
        } else if (requestName.equals("twitterListAll")) {
            request = new ListAllOperation();
        } else if (requestName.equals("twitterListMembers")) {
            request = new ListMembersRequest();
        } else if (requestName.equals("twitterListMemberships")) {
            request = new ListMembershipsRequest();
        } else if (requestName.equals("twitterListShow")) {
            request = new ListShowRequest();
        } else if (requestName.equals("twitterListStatuses")) {
            request = new ListStatusesRequest();
        } else if (requestName.equals("twitterListSubscribers")) {
            request = new ListSubscribersJob();
        } else if (requestName.equals("twitterRateLimitStatus")) {
            request = new RateLimitStatusHandler();
        } else if (requestName.equals("twitterSearch")) {
            request = new TweetSearchCall();
        } else if (requestName.equals("twitterStatusDelete")) {
            request = new StatusDeleteRequest();
        } else if (requestName.equals("twitterStatusHomeTimeline")) {
            request = new HomeTimelineRequest();
        } else if (requestName.equals("twitterStatusMentions")) {
            request = new MentionsRequest();
        } else if (requestName.equals("twitterStatusRetweet")) {
            request = new RetweetRequest();
        } else if (requestName.equals("twitterStatusRetweetsId")) {
            request = new RetweetsIdRequest();
        } else if (requestName.equals("twitterStatusRetweetsOfMe")) {
            request = new RetweetsOfMeFetcher();
        } else if (requestName.equals("twitterStatusShow")) {
            request = new TweetShowRequest();
        } else if (requestName.equals("twitterStatusUpdate")) {
            request = new StatusUpdate();
        } else if (requestName.equals("twitterStatusUserTimeline")) {
            request = new UserTimelineRequest();
        } else if (requestName.equals("twitterTrends")) {
            request = new TrendsRequest();
        } else if (requestName.equals("twitterTweet")) {
            // twitterTweet and twitterStatusUpdate create the same task type.
            request = new StatusUpdate();
        } else if (requestName.equals("twitterUserFollow")) {
            request = new UserFollowRequest();
        } else if (requestName.equals("twitterUserFollowers")) {
            request = new FollowersIdsOperation();
        } else if (requestName.equals("twitterUserFollowing")) {
            request = new UserFollowingOperation();
        } else if (requestName.equals("twitterUserLookup")) {
            request = new UserLookupRequest();
        } else if (requestName.equals("twitterUserSearch")) {
            request = new UserSearch();
        } else if (requestName.equals("twitterUserShow")) {
            request = new UserShowRequest();
        } else if (requestName.equals("twitterUserUnfollow")) {
            request = new UserUnfollowRequest();
        } else if (requestName.equals("twitterAdGetEntity") || requestName.equals("twitterAdAudiencies") || requestName.equals("twitterAdAudiencieReach")) {
            // The three ad entity names share one choice: an INSERT query gets the insert task,
            // otherwise an EntityType of accounts in any case gets the accounts handler, and
            // anything else gets the entity request. The null checks let this run before
            // initialize.
            if (query != null && query.getType() == QueryType.INSERT) {
                request = new AdsInsertTask();
            } else if (queryContext != null && "accounts".equalsIgnoreCase(queryContext.getProperty("EntityType"))) {
                request = new AdsAccountsHandler();
            } else {
                request = new AccountEntityRequest();
            }
        } else if (requestName.equals("twitterAdsTestConnection")) {
            request = new AdsAccountsHandler();
        } else if (requestName.equals("twitterAdGetDimensionStats")) {
            request = new AdsStatsRequest();
        } else if (requestName.equals("AddTailoredAudienceUsers")) {
            request = new AdsAudienceUsersTask();
        }

        return request;
    }

	/**
	 * Processes the responses without any column mapping or extra query parameters.
	 * 
	 * @throws TaskException
	 */

    public void execute() throws TaskException {
        // An empty column map makes executeRequests write every response field under its own name,
        // and no query parameters are copied.
        executeRequests(new Hashtable(), new Vector<String>());
    }

	/**
	 * Runs the operation that operationname names on the request's parameters (paging included) and writes its rows,
	 * each with the values of the host's source row (none if null).
	 */
    public void executeOperation(TaskRequest request, HttpSession source) throws TaskException {
        // Passing true makes a missing operation name fail here, before any task is created.
        initialize(request, true);
        // A null source row becomes an empty session, so no source values are copied per row.
        sourceRow = source == null ? new HttpSession() : source;
        Task task = createRequest(operationName);
        if (task == null)
            throw ErrorMessages.createError("Core", "The operation [{0}] is not known.", operationName);
        // The sessions the task returns are appended to the responses already held and all are
        // written by execute.
        requests.addAll(Arrays.asList(request.runTask(task, requestParams, null)));
        execute();
    }

	/**
	 * Returns the value of the given parameter, taken from the query when possible
	 * and from the query context otherwise.
	 *
	 * @param paramName the name of the parameter.
	 * 
	 * @return the parameter value.
	 * 
	 * @throws TaskException
	 */
	protected String getParameterValue(String paramName) throws TaskException{
		String value = null;
		// INSERT values come from the inserted columns and UPDATE or DELETE values from the WHERE
		// clause; a SELECT takes nothing from the query.
		if (query != null) {
			if (query.getType() == QueryType.INSERT) {
				value = OperatorUtil.findValue(query.getStatement().getColumns(), paramName);
			} else if (!query.isSelect()) {
				value = OperatorUtil.findValue(query.getStatement().getWhere(), paramName);
			}
		}

		// Falls back to the request property when the query gives no value; queryContext must
		// already be set by initialize.
		if (StringUtils.isNullOrEmpty(value)) {
			value = queryContext.getProperty(paramName);
		}
		return value;
	}

	/**
	 * This writes the collected responses as rows into the query context.  
	 * The counter is the counter for the nextpaging token which needs to be extracted from the response.
	 *
	 * @param columns the columns to map, keyed by response name.
	 * @param queryParams the query parameters to copy into each row.
	 * 
	 * @throws TaskException
	 */

    public void executeRequests(Hashtable columns, Vector<String> queryParams) throws TaskException {
        String nextPageToken = null;

       int counter = 0;

     	// Resumes the row count from the second part of rows@next; Integer.parseInt throws
     	// NumberFormatException if that part is not numeric.
     	if(!StringUtils.isNullOrEmpty(queryContext.getProperty("rows@next")) && StringUtils.contains(queryContext.getProperty("rows@next"), "|", false)) 
            counter = Integer.parseInt(StringUtils.split(queryContext.getProperty("rows@next"), "|")[1]);
    	
		boolean forward = true;
        for (int i = 0; i < requests.size(); i++) {
            HttpSession httpSession = (HttpSession)requests.get(i);

            // Copy the source row values into the context
            String[] sourceNames = sourceRow.getNames();
            for (int j = 0; j < sourceNames.length; j++) {
                // The source row values are written again for every response row.
                queryContext.setValue(sourceNames[j], sourceRow.get(sourceNames[j]));
            }

            // Now process the response
            String[] names = httpSession.getNames();
            String responseValue = "";            

            // Premium connections read the token from next, others from the first nextpage value;
            // connection comes from initialize and must not be null.
            if(StringUtils.toBoolean(connection.getProperty("IsPremiumTwitter"),false))
                nextPageToken = httpSession.get("next");
            else
                nextPageToken = httpSession.get("nextpage",0);

            if (!StringUtils.isNullOrEmpty(nextPageToken)) {
                if (forward) {
                    // The count stored is one past the rows written so far: starting at 0, a first
                    // row with token xyz stores xyz|1 and a second row with token pqr stores
                    // pqr|2.
                    queryContext.setValue("rows@next",nextPageToken +"|" +(counter+1));
                }
            }

            for (int j1 = 0; j1 < queryParams.size(); j1++) {
                // Query parameter values are looked up again for each row.
                queryContext.setValue(queryParams.elementAt(j1), getParameterValue(queryParams.elementAt(j1)));
            }

            ColumnInfo column = null;
            for (int j = 0; j < names.length; j++) {
                String columnName = names[j];
                // With a non-empty map, fields without an entry are skipped and mapped fields are
                // written under their column alias.
                if (columns.containsKey(columnName)) {
                    column = (ColumnInfo)columns.get(columnName);
                    responseValue = httpSession.get(columnName,0);
                    
					// A DATE value longer than ten characters keeps only its first ten, the
					// yyyy-mm-dd part.
					if(column.getDataType() == Types.DATE &&  responseValue !=null && responseValue.length() > 10){
						//found a date which could come as yyyy-mm-dd
						responseValue = responseValue.substring(0,10);
						queryContext.setColumnValue(column.getAlias(), responseValue, 0);
					}else
						queryContext.setColumnValue(column.getAlias(), responseValue, 0);
						
		        } else if (columns.size() == 0) {
                    // Only an empty map writes fields by their response name.
                    queryContext.setColumnValue(columnName, httpSession.get(columnName,0), 0);
                }
            }
		    // Set on every row, even when this response had no token.
		    queryContext.setValue("nextpagetoken",nextPageToken);
            counter++;
			// Each commit turns the values set above into one result row.
			queryContext.commit();
        }
    }
}
