/*
 * Pairs a request with its parsed response and orders the pairs by creation.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.jaltavia.loader.Request;

import java.util.concurrent.atomic.AtomicInteger;

public class PrioritizedRequest<Result> implements Comparable{
	Request<Result> request;
	NetworkResponse<Result> response;
	private static AtomicInteger sequenceGenerator = new AtomicInteger();
	private Integer sequenceNumber;
	
	public PrioritizedRequest(){
		// Numbers count down from -1, so later entries compare smaller and a PriorityBlockingQueue
		// hands them out first.
		sequenceNumber =  sequenceGenerator.decrementAndGet() ;
	}
	@Override
	public int compareTo(@NonNull Object another) {
		return compareSequence((PrioritizedRequest)another);
	}
	public int compareSequence(@NonNull PrioritizedRequest<Result> another) {
		return sequenceNumber - another.sequenceNumber;
	}
	
}
