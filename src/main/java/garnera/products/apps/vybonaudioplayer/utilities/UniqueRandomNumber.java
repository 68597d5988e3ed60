package garnera.products.apps.vybonaudioplayer.utilities;

import java.util.ArrayList;
import java.util.Random;

public class UniqueRandomNumber 
{
	/**
	 * The private instance of Random Number.
	 */
	private Random randomGenerator;
	
	/**
	 * List for storing number, after every call it will be removed.
	 */
	private ArrayList<Integer> RemainingNumbers;
	
	/**
	 * Lowest number in range.
	 */
	public int Low ;
	
	/**
	 * Highest number in range.
	 */	
	public int High ;
	
	/**
	 * Creates instance of random.
	 */
	public UniqueRandomNumber()
	{
		randomGenerator = new Random();
	}
	
	public void Init()
	{
		int num_samp = 10;
       int[] shuffled = new int[num_samp];

      java.util.Random gen = new java.util.Random();
 
     //initialize in order before shuffling
     for (int i=0;i<num_samp;i++) {
        shuffled[i] = i;
       
     }
     //swap each entry in order with another random entry
     for (int i=0;i<num_samp;i++) {
       int randpos = gen.nextInt(num_samp);
       int card = shuffled[i];      
       shuffled[i] = shuffled[randpos];//swap
       shuffled[randpos] = card;
       } 
	}

	/**
	 * Reset RemainingNumbers and Initializes Interval value.
	 * @return True if initialization successful.
	 */
	public boolean Initialize()
	{	
		
		// If Low and High value of range is not set then return false.
		if( Low == -1 || High == 0 || Low >= High )
		{
			return false;
		}
		else
		{
			// Fills the list with each of 0..range-1 exactly once in random order. These are
			// offsets from 0, not values from Low: Low 2 and High 5 give a shuffle of 0, 1, 2.
			// Repeated draws are rejected, so time grows faster than range.
			int range = (High-Low);
			RemainingNumbers = new ArrayList<Integer>(range+1);		
			
			int temp, i=0;
			do
			{				
				temp = randomGenerator.nextInt(range);
				
				if(!RemainingNumbers.contains(temp))
				{
					RemainingNumbers.add(i, temp);
					++i;
				}
			}
			while(i != range);
			return true;
		}
	}	
	
	/**
	 * Clears all range numbers from list.
	 */
	public void Clear()
	{
		if(RemainingNumbers != null && RemainingNumbers.size() > 0)
					RemainingNumbers.clear();
	}	
	
	public int NewRandomNumber()
	{
				
		// Returns -1 before Initialize has succeeded and once every number is used.
		if(RemainingNumbers == null || RemainingNumbers.size() == 0)
		{
			return -1;
		}
		else
		{			
			int temp ;
			
			temp = RemainingNumbers.get(0) ;
			
			RemainingNumbers.remove(0);
			
			return temp ;
		}
		
	}
	
	public int nextCyclicRandomNumber()
	{
		int temp = 0 ;
		
		// Needs a prior Initialize, since a null list is dereferenced here. An empty list is
		// refilled, and if refilling fails the result is -1.
		if(RemainingNumbers.size() != 0)
		{
		temp = RemainingNumbers.get(0) ;
		RemainingNumbers.remove(0);
		}
		else if(RemainingNumbers.size() == 0)
		{
			Initialize();			
			temp =NewRandomNumber();
		}
		else
		{
			temp = -1;
		}		
		
		return temp ;
	}
 
}
