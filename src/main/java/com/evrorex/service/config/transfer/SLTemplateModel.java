/*
 * A template from the configuration, holding only options with their detailHtml text.
 */
package com.evrorex.service.config.transfer;

public class SLTemplateModel
{
	private Options options;

	public Options getOptions()
	{
		return options;
	}

	public static class Options
	{
		private String detailHtml;

		public String getDetailHtml()
		{
			return detailHtml;
		}
	}
}
