/*
 * Has no setters, so the shared mapper fills these fields directly; a module's templateId is the
 * key into templates.
 */
package com.evrorex.service.config.transfer;

import java.util.List;
import java.util.Map;

/**
 * The configuration's root, read from assets/config.json.
 */
public class SLConfig
{
	private Map<String, SLTemplateModel> templates;
	private List<Modules> modules;

	public Map<String, SLTemplateModel> getTemplates()
	{
		return templates;
	}

	public List<Modules> getModules()
	{
		return modules;
	}
}
