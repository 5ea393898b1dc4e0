package com.garnolor.dqc.tasks.io.collibra.read;

import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.HttpClientRequest;
import com.garnolor.dqc.io.http.HttpClientResponse;
import com.garnolor.dqc.io.http.RequestTimeoutException;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraImportJobStatusCode;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraJobsEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraImportEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraObjectEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraObjectNameEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraRelationEndpoint;
import com.garnolor.dqc.tasks.io.collibra.write.CollibraImportJob;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * This is the main processing class, which makes calls to the Collibra API and reads either the Import Job creation 
 * response or the response containing objects.
 */
public class CollibraApiProcessor {

	private CommonHttpClient client;
	private CollibraHierarchyFactory hierarchyFactory;
	/**
	 * One iterator is shared by every parser this processor creates, so paging state from one call
	 * carries into the next until a response sets offset and total again.
	 */
	private RequestIterator iterator = new RequestIterator();
	JsonParser parser = null;
	
	public CollibraApiProcessor(CommonHttpClient client, CollibraHierarchyFactory hierarchyFactory){
		this.hierarchyFactory = hierarchyFactory;
		this.client = client;
		
	}
	/**
	 * Hands over the object parsing to the appropriate Collibra Response parser based on object to be created in client application
	 * @param endpoint
	 * @param client
	 * @param responseParser
	 * @throws IOException
	 * @throws HttpClientException
	 * @throws RequestTimeoutException
	 */
	private void process(ICollibraEndpoint endpoint, CommonHttpClient client, ICollibraResponseParser responseParser)throws IOException, HttpClientException, RequestTimeoutException, ProcessingException{		
		
		// Paging always restarts at offset 0, so an endpoint object can be reused for a new name
		// filter without stale paging.
		endpoint.setOffset(0);
		// Requests pages until the iterator reports the last one
		do{
			HttpClientRequest request = null;
			HttpClientResponse response = null;
			request = client.createGetRequest(endpoint.getEndpointUrl());
			response = client.makeRequest(request);
			Reader reader = response.getContentAsReader();
			// The default charset is set after the reader is obtained; whether it affects that
			// reader depends on the HTTP client.
			response.setDefaultCharset("UTF-8");
			JsonFactory f = new JsonFactory();
			parser = f.createParser(reader);
			//processing of filled parser
			responseParser.process(parser);
			// A total of 0 is treated as failure; callers such as the asset reader catch this
			// ProcessingException and log a warning instead.
			if(iterator.getTotal() ==0){throw new ProcessingException("No objects returned while processing URL: " + endpoint.getEndpointUrl());}
			// The next offset is the offset the response reported plus the page size, e.g. offset
			// 0 and limit 100 request offset 100 next.
			endpoint.setOffset(iterator.getOffset()+endpoint.getLimit());
			
		}while(!iterator.lastIteration());
		
	}
	/**
	 * Processes the response of the initial request for an import job.
	 * @param importFile
	 * @param endpoint
	 * @return the Import Job holding the Collibra ID of the job
	 * @throws UnsupportedEncodingException
	 * @throws UnsupportedOperationException
	 * @throws IOException
	 * @throws HttpClientException
	 * @throws RequestTimeoutException
	 */
	public CollibraImportJob runImportJob(File importFile, ICollibraImportEndpoint endpoint) throws UnsupportedEncodingException, UnsupportedOperationException, IOException, HttpClientException, RequestTimeoutException{
		String jobId = null;
		endpoint.buildUrl();
		HttpClientRequest request = endpoint.getHttpRequest(importFile);
		HttpClientResponse response = client.makeRequest(request);
		Reader reader = response.getContentAsReader();
		response.setDefaultCharset("UTF-8");
		
		JsonFactory f = new JsonFactory();
	    parser = f.createParser(reader);
	    // The whole response is scanned, so if several string values are named "id" the last one
	    // wins; jobId stays null if none is found.
	    JsonToken token = parser.nextToken();
		
	    /* Iterating over the tokens in JSON response and extracting the value of the "id" key.
	     */
	    while(token != null) {
	    	switch(token) {
	    	case VALUE_STRING:
	    		// Inside an array getCurrentName() can be null, so the literal is compared
	    		// against it rather than the other way round.
	    		if("id".equals(parser.getCurrentName())){
	    			jobId= parser.getValueAsString();
	    		}
	    		break;
	    	default:
	    			break;}
	      
	    	token = parser.nextToken();
	    }
	    return new CollibraImportJob(jobId, importFile);
	}
	/**
	 * Method used to update the importJob itself with new status between the imports. 
	 * @param importJob
	 * @param endpoint
	 * @throws IOException
	 * @throws HttpClientException
	 * @throws RequestTimeoutException
	 */
	public void updateImportJobStatus(CollibraImportJob importJob, CollibraJobsEndpoint endpoint) throws IOException, HttpClientException, RequestTimeoutException{

		String status = null;
		String message = null;
		HttpClientRequest request = endpoint.getHttpGetRequest(importJob.getProcessId());
		HttpClientResponse response = client.makeRequest(request);
		Reader reader = response.getContentAsReader();
		response.setDefaultCharset("UTF-8");
		
		JsonFactory f = new JsonFactory();
	    parser = f.createParser(reader);
	    JsonToken token = parser.nextToken();
		
	    /* Iterating over the tokens in JSON response and extracting the values of the "state" and "message" keys.
	     */
	    while(token != null) {
	    	switch(token) {
	    	case VALUE_STRING:
				if("state".equals(parser.getCurrentName())){
					status = parser.getValueAsString();
				}else if("message".equals(parser.getCurrentName())){
					message = parser.getValueAsString();
				}
				break;
	    	default:
	    		break;
	    	}
			
			token = parser.nextToken();
	    }
		// valueOf throws IllegalArgumentException if "state" is missing (null status) or is not a
		// CollibraImportJobStatusCode constant.
		importJob.setCurrentStatus(CollibraImportJobStatusCode.valueOf(status), message);
	}
	/**
	 * This method uses the CollibraIdParser in order to return the Ids of Objects filtered by name. It is used to return the Ids of Attribute Types.
	 * @param endpoint
	 * @param names
	 * @return
	 * @throws IOException
	 * @throws HttpClientException
	 * @throws RequestTimeoutException
	 */
	public String[] getObjectIdsByNames(ICollibraObjectEndpoint endpoint, String[] names) throws IOException, HttpClientException, RequestTimeoutException, ProcessingException{
		
		// The id list is shared through the factory, so it is cleared first to return only this
		// call's matches.
		hierarchyFactory.clearIdList();
		ICollibraResponseParser responseParser = new CollibraIdParser(hierarchyFactory, this.iterator, names);
		process(endpoint, client, responseParser);
		return hierarchyFactory.getIdList();
		
	}
	/**
	 * This method uses the CollibraIdParser in order to return particular Object ID. 
	 * @param endpoint
	 * @param name
	 * @return
	 * @throws IOException
	 * @throws HttpClientException
	 * @throws RequestTimeoutException
	 */
	public String getObjectIdByName(ICollibraObjectNameEndpoint endpoint, String name) throws IOException, HttpClientException, RequestTimeoutException, ProcessingException{
		
		hierarchyFactory.clearIdList();
		endpoint.setFilterByName(name);
		ICollibraResponseParser responseParser = new CollibraIdParser(hierarchyFactory, this.iterator);
		process(endpoint, client, responseParser);
		// Only the first id is returned; an empty list makes this index throw, but process already
		// throws ProcessingException when total is 0.
		return hierarchyFactory.getIdList()[0];
		
	}
	/**
	 * This method for each request to the API creates all the Objects returned by said API Call within the HierarchyFactory.
	 * @param endpoint
	 * @throws IOException
	 * @throws HttpClientException
	 * @throws RequestTimeoutException
	 */
	public void createObjects(ICollibraObjectEndpoint endpoint) throws IOException, HttpClientException, RequestTimeoutException, ProcessingException{
		// Objects are added to the factory's map without clearing it, so they accumulate across
		// calls until clearObjectList is used.
		ICollibraResponseParser responseParser = new CollibraObjectParser(hierarchyFactory, this.iterator);
		process(endpoint, client, responseParser);
	}
	/**
	 * This method is used only to determine the types of attributes provided by the user and used assign the object attributes.
	 * @param endpoint
	 * @throws IOException
	 * @throws HttpClientException
	 * @throws RequestTimeoutException
	 */
	public void assignAttributes(ICollibraObjectEndpoint endpoint) throws IOException, HttpClientException, RequestTimeoutException, ProcessingException{
		ICollibraResponseParser responseParser = new CollibraAttributeParser(hierarchyFactory, this.iterator);
		process(endpoint, client, responseParser);
	}
	/**
	 * This method parses the relation response and updates the relation list off the HierarchyFactory instance.
	 * @param endpoint
	 * @throws IOException
	 * @throws HttpClientException
	 * @throws RequestTimeoutException
	 */
	public void createRelations(ICollibraRelationEndpoint endpoint) throws IOException, HttpClientException, RequestTimeoutException, ProcessingException{
		ICollibraResponseParser responseParser = new CollibraRelationParser(hierarchyFactory, this.iterator);
		process(endpoint,client, responseParser);
	}
	
	
}
