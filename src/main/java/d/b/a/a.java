package d.b.a;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Set;

/**
 * Subclasses must implement b(), and they keep c() returning null unless overridden.
 */
abstract class a extends com.bumptech.glide.module.AppGlideModule
{
	abstract Set<Class<?>> getExcludedModuleClasses();

	// No factory by default.
	 RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() { return null; }
}
