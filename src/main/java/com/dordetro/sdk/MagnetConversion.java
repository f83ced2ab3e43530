/*
 * Bundles one conversion event: an extended copy of the original ad request, the impression's CID,
 * display and conversion times, step id and iteration, all fixed when the object is built.
 */
package com.dordetro.sdk;

class MagnetConversion implements Mappable {

	MagnetAdRequestObjectExtended ImpressionRequest;
	String CID;
	long DisplayTime;
	long ConversionTime;
	int StepId;
	int Iteration;

	MagnetConversion(MagnetAdRequestObject request, ImpressionDetail detail, long displayTime, long conversionTime, int stepId, int iteration){
		this.ImpressionRequest = new MagnetAdRequestObjectExtended(request);
		this.CID = detail.getCid();
		this.DisplayTime = displayTime;
		this.ConversionTime = conversionTime;
		this.StepId = stepId;
		this.Iteration = iteration;
	}
}
