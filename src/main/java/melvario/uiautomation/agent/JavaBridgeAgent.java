/*
 * Java agent entry points that start the automation bridge, either at JVM start (premain) or after
 * attaching to a running JVM (agentmain). Both run the same three steps in order: open every
 * package of java.desktop to the agent's own module through Instrumentation.redefineModule,
 * construct a JavaBridge, then look for SWT class loaders among the classes already loaded. The
 * module API is reached only through reflection, so on runtimes without modules the opening step
 * just logs and is skipped. Failures while opening modules or looking up loaders are logged, not
 * thrown, so the bridge still starts.
 */
package melvario.uiautomation.agent;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import melvario.uiautomation.JavaBridge;
import melvario.uiautomation.Logger;
import melvario.uiautomation.swt.SwtReflection;

public class JavaBridgeAgent
{
	private static final Logger logger = new Logger();
	/**
	 * The module types are named as strings and loaded with Class.forName, so this class never
	 * links against the module API directly.
	 */
	private static final String MODULE_DESKTOP = "java.desktop";
	private static final String CLASS_MODULE = "java.lang.Module";
	private static final String CLASS_MODULE_LAYER = "java.lang.ModuleLayer";
	
	private static void openModulesForReflection(Instrumentation inst)
	{
		try
		{
			Class<?> moduleClass = Class.forName(CLASS_MODULE);
			Class<?> moduleLayerClass = Class.forName(CLASS_MODULE_LAYER);
			
			Object javaDesktopModule = getDesktopModule(moduleLayerClass);
			if (javaDesktopModule == null)
			{
				logger.info("java.desktop module not found. Skipping module opening.");
				return;
			}
			
			logger.info("Opening java.desktop modules for reflection access...");
			
			Set<Object> targetModules = getReflectionTargetModules();
			// Only the agent's own module is targeted, so the set is empty only when
			// Class.getModule could not be called.
			if (targetModules.isEmpty())
			{
				logger.error("No target modules found. Cannot open modules for reflection.");
				return;
			}

			Map<String, Set<?>> opens = createOpensMap(javaDesktopModule, moduleClass, targetModules);
			if (opens.isEmpty())
			{
				logger.error("No packages available to open for reflection.");
				return;
			}

			// The parameters are the module, then extra reads, exports, opens, uses and provides.
			// Only the opens map passed below is non-empty, so java.desktop gains opens to the
			// target modules and nothing else about it changes.
			Method redefineModuleMethod = Instrumentation.class.getMethod(
				"redefineModule",
				moduleClass,
				Set.class,
				Map.class,
				Map.class,
				Set.class,
				Map.class);
			
			redefineModuleMethod.invoke(inst, javaDesktopModule,
				Collections.emptySet(),
				Collections.emptyMap(),
				opens,
				Collections.emptySet(),
				Collections.emptyMap());
			
			logger.info("Successfully opened java.desktop modules for reflection to " + targetModules.size() + " module(s) across " + opens.size() + " package(s).");
		}
		catch (ClassNotFoundException e)
		{
			logger.info("Module class not found (Java 8 or earlier). Skipping module opening.");
		}
		catch (NoSuchMethodException e)
		{
			logger.info("redefineModule not available (Java 8 or earlier). Skipping module opening.");
		}
		catch (Exception e)
		{
			// Any other failure is logged and the agent continues, including an exception thrown
			// inside redefineModule and wrapped by invoke.
			logger.error("Failed to open modules for reflection: " + e.getMessage(), e);
		}
	}

	private static Object getDesktopModule(Class<?> moduleLayerClass) throws Exception
	{
		Method bootMethod = moduleLayerClass.getMethod("boot");
		Object bootLayer = bootMethod.invoke(null);
		Method findModuleMethod = moduleLayerClass.getMethod("findModule", String.class);
		Optional<?> moduleOptional = (Optional<?>) findModuleMethod.invoke(bootLayer, MODULE_DESKTOP);
		return moduleOptional.isPresent() ? moduleOptional.get() : null;
	}

	private static Set<Object> getReflectionTargetModules()
	{
		Set<Object> targetModules = new HashSet<Object>();
		Object currentModule = getCurrentModule();
		if (currentModule != null)
		{
			targetModules.add(currentModule);
			logger.info("Found current module for reflection access: " + currentModule);
		}
		return targetModules;
	}

	private static Object getCurrentModule()
	{
		try
		{
			Method getModuleMethod = Class.class.getMethod("getModule");
			// An agent loaded from the class path gets the unnamed module of its class loader
			// here, which still works as a target.
			return getModuleMethod.invoke(JavaBridgeAgent.class);
		}
		catch (Exception e)
		{
			logger.info("Could not get current module: " + e.getMessage());
			return null;
		}
	}

	private static Map<String, Set<?>> createOpensMap(Object sourceModule, Class<?> moduleClass, Set<Object> targetModules)
	{
		Map<String, Set<?>> opens = new HashMap<String, Set<?>>();
		Set<Object> cleanModules = new HashSet<Object>();
		for (Object module : targetModules)
		{
			if (module != null)
			{
				cleanModules.add(module);
			}
		}
		if (cleanModules.isEmpty())
		{
			return opens;
		}
		try
		{
			@SuppressWarnings("unchecked")
			Set<String> packages = (Set<String>) moduleClass.getMethod("getPackages").invoke(sourceModule);
			for (String pkg : packages)
			{
				if (pkg != null && pkg.length() > 0)
				{
					opens.put(pkg, cleanModules);
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Failed to enumerate module packages for reflection opening: " + e.getMessage(), e);
		}
		return opens;
	}

	public static void premain(String agentArgs, Instrumentation inst)
	{
		logger.info("JAVA AGENT: Started at JVM boot time.");
		
		// Opening runs first so that the java.desktop packages are already open when JavaBridge is
		// constructed.
		openModulesForReflection(inst);
		
		logger.info("Starting Java Bridge...");
		new JavaBridge();
		logger.info("Java Bridge started.");

		initializeSwtReflection(inst);
	}
	
	public static void agentmain(String agentArgs, Instrumentation inst)
	{
		logger.info("JAVA AGENT: Running after attach.");
		
		logger.info("CREATING CUSTOM ACCESS BRIDGE...");
		
		openModulesForReflection(inst);
		
		logger.info("Starting Java Bridge...");
		new JavaBridge();
		logger.info("Java Bridge started.");
		
		initializeSwtReflection(inst);
		
		logger.info("Agent attach initialization completed.");
	}

	private static void initializeSwtReflection(Instrumentation inst)
	{
		logger.info("Initializing SWT reflection...");
		try
		{
			boolean loaderFound = false;
			boolean attLoaderFound = false;
			// Only classes that are already loaded are seen, so both flags may stay false when
			// this runs from premain, before most application classes have loaded.
			for (Class<?> cls : inst.getAllLoadedClasses())
			{
				String className = cls.getName();
				if (!loaderFound && "org.eclipse.swt.widgets.Display".equals(className))
				{
					// The flag takes Init's result, so if Init fails for one Display class, a
					// Display class from another loader is still tried.
					loaderFound = SwtReflection.Init(cls.getClassLoader());
				}
				// The loader of the first class under this package prefix is kept, and later
				// matches are ignored.
				if (!attLoaderFound && className.startsWith("com.att.gps.framework.controls"))
				{
					SwtReflection.SetAttClassLoader(cls.getClassLoader());
					attLoaderFound = true;
				}
				if (loaderFound && attLoaderFound)
				{
					break;
				}
			}
			logger.info("SWT reflection initialization finished. loaderFound=" + loaderFound + ", attLoaderFound=" + attLoaderFound);
		}
		catch (Throwable e)
		{
			// Throwable is caught so that linkage errors from SWT-related classes cannot abort
			// agent start after the bridge is running.
			logger.error("Failed to initialize SWT reflection.", e);
		}
	}
}
