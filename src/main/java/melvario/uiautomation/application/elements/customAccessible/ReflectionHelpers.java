/*
 * Reflective helpers that call methods and constructors and read fields by name, mostly logging
 * failures and returning null rather than throwing. Calls take their parameter types from the
 * arguments' runtime classes and try an exact lookup first. On a miss they walk from the class up
 * toward Object, where getMatchingMethod or getMatchingConstructor picks the compatible signature
 * with the lowest getTotalTransformationCost. The declared variants reach members of any
 * visibility and force them accessible, while the plain variants see only public members.
 */
package melvario.uiautomation.application.elements.customAccessible;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import melvario.uiautomation.Logger;

public class ReflectionHelpers
{
	/**
	 * Returned by getArgTypes for a null argument array, so a null array looks up the no-argument
	 * signature.
	 */
	private static final Class[] EMPTY_CLASS_PARAMETERS = new Class[0];
	
  private static Logger logger = new Logger();

  /**
   * A null argument array selects the no-argument overload of a public method, own or inherited.
   */
  public static Object callMethod (Object obj, String methodName)
  {
    return callMethod (obj, methodName, null);
  }

  /**
   * The same no-argument call, but the method may be non-public and is searched through
   * superclasses.
   */
  public static Object callDeclaredMethod (Object obj, String methodName)
  {
    return callDeclaredMethod (obj, methodName, null);
  }

  /**
   * Invokes a public method of cls with a null receiver, which Method.invoke uses for static
   * methods; a null cls or name logs and returns null.
   */
  public static Object callStaticMethod (Class cls, String methodName, Object[] aarguments)
  {
    if (cls == null || methodName == null)
    {
      logger.error ("callStaticMethod: invalid arguments");
      return null;
    }
    return invokeMethod(null, getMethod (cls, methodName, getArgTypes (aarguments)), aarguments);
  }
  
  /**
   * The lookup uses the receiver's runtime class, not a declared type; a null receiver logs and
   * returns null.
   */
  public static Object callMethod (Object obj, String methodName, Object[] aarguments)
  {
    if (obj == null)
    {
      logger.error ("Reflection to call method " + methodName + ", can't run, source is null");
      return null;
    }
    
    Class cls = obj.getClass();
    return invokeMethod(obj, getMethod (cls, methodName, getArgTypes (aarguments)), aarguments);
  }
  
  /**
   * Varargs form of the declared call; each argument's runtime class becomes a parameter type, so
   * a null argument is typed as Object.
   */
  public static Object callDeclaredMethod (Object obj, String methodName, Object... aarguments)
  {
    if (obj == null)
    {
      logger.error ("Reflection to call declared method " + methodName + ", can't run, source is null");
      return null;
    }
    
    Class cls = obj.getClass();
    return invokeMethod(obj, getDeclaredMethod (cls, methodName, getArgTypes (aarguments)), aarguments);
  }
  
  /**
   * Takes explicit parameter types for arguments the derived types can't match, such as null for a
   * String parameter, since Object is not assignable to String.
   */
  public static Object callDeclaredMethod (Object obj, String methodName, Object[] aarguments, Class[] types)
  {
    if (obj == null)
    {
      logger.error ("Reflection to call declared method " + methodName + ", can't run, source is null");
      return null;
    }
    
    return invokeMethod(obj, getDeclaredMethod (obj.getClass(), methodName, types), aarguments);
  }

  /**
   * Picks a constructor from the arguments' runtime types; returns null when none is found or
   * construction throws a caught exception.
   */
  public static Object callDeclaredConstructor (Class cls, Object[] aarguments)
  {
    return invokeConstructor (getDeclaredConstructor (cls, getArgTypes (aarguments)), aarguments);
  }

  public static Object callDeclaredConstructor (Class cls, Object[] aarguments, Class[] types)
  {
    return invokeConstructor(getDeclaredConstructor (cls, types), aarguments);
  }
  
  protected static Method getMethod(Class cls, String methodName, Class[] argTypes)
  {
      return getMethodInternal(cls, methodName, argTypes, false);
  }

  protected static Method getDeclaredMethod (Class cls, String methodName, Class[] argTypes)
  {
	  return getMethodInternal(cls, methodName, argTypes, true);
  }
  
  /**
   * The exact lookup comes first: Class.getMethod sees public members including inherited ones,
   * and getDeclaredMethod sees every visibility but only cls itself. On a miss the loop searches
   * each class upward for the cheapest compatible overload.
   */
  protected static Method getMethodInternal (Class cls, String methodName, Class[] argTypes, boolean declaredFlag)
  {
    Method method = null;

    try
    {
    	try
    	{
    		if (declaredFlag == false)
    			method = cls.getMethod(methodName, argTypes);
    		else
    			method = cls.getDeclaredMethod(methodName, argTypes);
    	}
    	catch(NoSuchMethodException mex)
    	{
    	}
    	
    	//workaround if type not found
    	if (method == null)
    	{
    		Class currentCls = cls;
    		Exception ex = null;
    		// The walk stops before Object, so in declared mode Object's own methods are never
    		// searched; in public mode getMethods already lists inherited public ones.
    		while(currentCls != Object.class)
    		{
    			// Cleared at each level so only the failure from the last class searched is
    			// logged; a hit breaks out with ex null.
    			ex = null;
    			
    			if (declaredFlag == true)
    			{
    				try
    				{
    					method = getMatchingMethod (currentCls.getDeclaredMethods(), methodName, argTypes);
    				}
    				catch(NoSuchMethodException e) 
    				{
    					ex = e;
    				}
    			}
    			else
    			{
    				try
    				{
    					method = getMatchingMethod (currentCls.getMethods(), methodName, argTypes);
    				}
    				catch(NoSuchMethodException | SecurityException e) 
    				{
    					ex = e;
    				}
    			}
    				

    			if (method == null)
    			{
    				logger.info ("Reflection getDeclaredMethod [" + methodName + "] NOT found in class " + currentCls.toString() + "; searching in super class");
    			    currentCls = currentCls.getSuperclass();
    			}
    			else
    				break;
    		}
    		
    		if (ex != null)
    			logger.error ("Reflection getDeclaredMethod exception", ex);
    	}

    	// Declared lookups force access here; invokeMethod also sets it before every call.
    	if (declaredFlag == true && method != null)
    		method.setAccessible(true);
    }
    catch (SecurityException e)
    {
    	logger.error ("Reflection getDeclaredMethod", e);
    }

    return method;
  }

  /**
   * A null result means the method was missing or failed, or itself returned null; a primitive
   * result comes back boxed. Exceptions from the target arrive in InvocationTargetException and
   * are logged, not rethrown.
   */
  protected static Object invokeMethod (Object obj, Method method, Object[] aarguments)
  {
    try
    {
      if (method != null)
      {
        method.setAccessible(true);
        return method.invoke(obj, aarguments);
      }
      else
        return null;
    }
    catch (IllegalAccessException | IllegalArgumentException e)
    {
      logger.error ("Reflection invokeMethod", e);
      return null;
    }
    catch (InvocationTargetException calledException)
    {
    	logger.error ("Reflection invoke method exception: ", calledException);
      return null;
    }
    catch (Exception ex)
    {
      // Catches the rest, such as a failed setAccessible or the NullPointerException for an
      // instance method given a null receiver; method is non-null on this path.
      logger.error ("Reflection invoke method exception: " + method.getName() + " on class: " + (obj != null ? obj.getClass() : method.getDeclaringClass()) + " ex: ", ex);
      return null;
    }
  }

  /**
   * Turns numeric wrappers into primitives so an exact lookup can hit primitive parameters: {5,
   * "a", null} gives {int, String, Object}. Boolean and Character are not Numbers, so they stay
   * boxed and reach boolean or char parameters only through the fallback match.
   */
  protected static Class[] getArgTypes (Object[] aarguments)
  {
    Class[] aclass;
    if (aarguments != null)
    {
      aclass = new Class[aarguments.length];
      for (int i = 0; i < aarguments.length; i++)
      {
        Class cls;
        if (aarguments[i] != null)
          cls = aarguments[i].getClass();
        else
        {
          logger.error ("getArgTypes null argument, defaulting to Object class");
          //null argument cannot be Number needing transformation to primitive type
          cls = Object.class;
        }
            
        // A Number with no primitive form, such as BigDecimal, keeps its own class.
        if (Number.class.isAssignableFrom(cls) && getPrimitiveType(cls) != null)
        {
          cls = getPrimitiveType(cls);
        }

        aclass[i] = cls;
      }

    }
    else
      aclass = EMPTY_CLASS_PARAMETERS;
    return aclass;
  }
  
  /**
   * Reads a public static field, own or inherited, with the null target that Field.get expects for
   * statics; a null field name throws NullPointerException.
   */
  public static Object getStaticField(Class cls, String fieldName)
  {
    if (fieldName == null)
      throw new NullPointerException();

    return getFieldInternal(cls, null, fieldName, false, false);
  }
  
  /**
   * Reads a field of any visibility from obj's class or a superclass, forcing it accessible; null
   * arguments throw instead of returning null.
   */
  public static Object getDeclaredField(Object obj, String fieldName)
  {
    if (obj != null && fieldName != null)
      return getFieldInternal(obj.getClass(), obj, fieldName, true, false);
    else
      throw new NullPointerException();
  }

  public static Object getDeclaredField(Class cls, String fieldName)
  {
    if (cls != null && fieldName != null)
      return getFieldInternal(cls, null, fieldName, true, false);
    else
      throw new NullPointerException();
  }

  /**
   * Setting quiet to true suppresses the not-found log lines.
   */
  public static Object getDeclaredField(Object obj, String fieldName, boolean quiet)
  {
    if (obj != null && fieldName != null)
      return getFieldInternal(obj.getClass(), obj, fieldName, true, quiet);
    else
      throw new NullPointerException();
  }

  public static Object getDeclaredField(Class cls, String fieldName, boolean quiet)
  {
    if (cls != null && fieldName != null)
      return getFieldInternal(cls, null, fieldName, true, quiet);
    else
      throw new NullPointerException();
  }

  /**
   * browse chooses declared lookup with forced access over public lookup. A failed setAccessible
   * is logged and the read is still attempted. An IllegalAccessException from the read is rethrown
   * unchecked, unlike the method helpers, and a missing field returns null.
   */
  protected static Object getFieldInternal (Class cls, Object target, String fieldName, boolean browse, boolean quiet)
  {
    if (cls == null || fieldName == null)
      throw new NullPointerException();

    Field field = getFieldObjectInternal(cls, fieldName, browse, quiet);

    if (field != null)
    {
      try
      {
        if (browse)
          field.setAccessible (true);
      }
      catch (IllegalArgumentException | SecurityException e)
      {
        logger.error ("Reflection setAccessible/get exception", e);
      }
      catch (Throwable e)
      {
    	  logger.error ("Reflection generic exception or error", e);
      }
      
      try
      {
        return field.get(target);
      }
      catch (IllegalAccessException ex)
      {
        throw new RuntimeException(ex);
      }
    }
    else
    {
      if (quiet != true)
        logger.info ("Reflection getDeclaredField field not found: " + fieldName + " class: " + cls);
    }

    return null;
  }

  public static Field getFieldObjectInternal (Class cls, boolean browse, String fieldName)
  {
    return getFieldObjectInternal (cls, fieldName, browse, false);
  }

  /**
   * Stops at the first class, walking up from cls, that has the field. In browse mode each level
   * checks getDeclaredField, so private superclass fields are found. Only public-mode misses
   * record an exception, so a declared-mode miss logs just the per-level info lines.
   */
  protected static Field getFieldObjectInternal (Class cls, String fieldName, boolean browse, boolean quiet)
  {
    if (cls == null || fieldName == null)
      throw new NullPointerException();
    else
    {
      Field field = null;
      Exception exception = null;
      Class currentClass = cls;
      while (currentClass != Object.class)
      {
        exception = null;
        if (browse)
        {
          try
          {
            field = currentClass.getDeclaredField(fieldName);
          }
          catch (NoSuchFieldException e)
          {
          }
        }
        else
        {
          try
          {
            field = currentClass.getField(fieldName);
          }
          catch (NoSuchFieldException | SecurityException e)
          {
            exception = e;
          }
        }

        //check not found again on superclass
        if (field == null)
        {
          if (quiet != true)
            logger.info ("Reflection getFieldObjectInternal [" + fieldName + "] field NOT found in class " + currentClass.toString() + "; searching in super class");
          currentClass = currentClass.getSuperclass();
        }
        else
          break;
      }

      if (exception != null)
      {
        if (quiet != true)
          logger.error ("Reflection getFieldObjectInternal exception", exception);
      }
      

      return field;
    }
  }

  /**
   * Returns null for a null constructor or any caught failure; exceptions from the constructor
   * body arrive in InvocationTargetException.
   */
  protected static Object invokeConstructor(Constructor cstr, Object[] aarguments)
  {
    try
    {
      if (cstr != null)
        return cstr.newInstance(aarguments);
      else
      {
        logger.error ("invokeConstructor: Constructor not found");
        return null;
      }
    }
    catch (IllegalAccessException | IllegalArgumentException | InstantiationException | InvocationTargetException e)
    {
      logger.error ("invokeConstructor", e);
      return null;
    }
  }

/**
 * The exact lookup comes first, then a walk toward Object for the cheapest compatible constructor.
 * A constructor found on a superclass builds an instance of that superclass, not of cls. Any
 * constructor found is forced accessible.
 */
protected static Constructor getDeclaredConstructor(Class cls, Class[] argTypes)
  {
    Constructor ctsr = null;
    
    try
    {
    	// A SecurityException is logged inside and a NoSuchMethodException is swallowed outside;
    	// both leave ctsr null, so the fallback search runs.
    	try
    	{
    		ctsr = cls.getDeclaredConstructor(argTypes);
    	}
    	catch(SecurityException e)
    	{
    		logger.error ("Reflection getDeclaredConstructor", e);
    	}
    }
    catch(NoSuchMethodException mex)
    {
    }
    
    if (ctsr == null)
    {
	    Class currentCls = cls;
	    Exception ex = null;
	    while(currentCls != Object.class)
	    {
	      	ex = null;
	    	
	    	try
	    	{
	 	    	ctsr = getMatchingConstructor (currentCls.getDeclaredConstructors(), argTypes);
	    	}
	    	catch(NoSuchMethodException | SecurityException e)
	    	{
	    		ex = e;
	    	}
	 	    
	 	    //check not found again on superclass
	 	    if (ctsr == null)
	 	    {
	 	    	logger.info ("Reflection getDeclaredConstructor cstr not found in current class type; searching in super class");
	 	        currentCls = currentCls.getSuperclass();
	 	    }
	 	    else
	 	    	break;
	    }
	    
	    if (ex != null)
			logger.error ("Reflection getDeclaredConstructor exception", ex);
    }
    
    if (ctsr != null)
      ctsr.setAccessible(true);

    return ctsr;
  }
  
/**
 * target is loaded through src's own class loader, so names visible only to that loader resolve.
 * Bootstrap classes have a null loader, which Class.forName takes as the bootstrap loader.
 */
public static boolean isAssignableFrom(Object src, String target)
  {
	  if (src == null)
	  {
		  return false;
	  }
	  
	  // Passing false loads target without running its static initializers; any Throwable, such as
	  // ClassNotFoundException for an unknown name, is logged and gives false.
	  try
	  {
		  logger.info ("Object is " + src.getClass().getName());
		  Class theClass = Class.forName(target, false, src.getClass().getClassLoader());
		  logger.info ("isAssignableFrom: checked class is " + theClass.getName());
		  return theClass.isAssignableFrom(src.getClass());
	  }
	  catch(Throwable t)
	  {
		  logger.error ("isAssignableFrom exception: ", t);
	  }
	  
	  return false;
  }
  
/**
 * Keeps constructors whose parameter count matches and whose every parameter accepts its argument,
 * then returns the lowest total cost. Only a strictly lower cost replaces the pick, so a tie keeps
 * the earlier entry. With no candidate it throws NoSuchMethodException, which callers treat as a
 * miss at this level.
 */
protected static Constructor getMatchingConstructor (Constructor[] ctstrList, Class[] argTypes) throws NoSuchMethodException
  {
    int length = argTypes.length;
    Constructor c = null;
    float bestMatch = Float.MAX_VALUE;

    for (int i = 0, size = ctstrList.length; i < size; i++)
    {
      Class[] types = ctstrList[i].getParameterTypes();
      int paramSize = types.length;

      if (paramSize == length)
      {
        boolean diffFlag = false;
        for (int j = 0; j < paramSize; j++)
        {
          if (isAssignmentCompatible(types[j], argTypes[j]) == false)
          {
            diffFlag = true;
            break;
          }
        }

        if (diffFlag == false)
        {
          float match = getTotalTransformationCost(argTypes, ctstrList[i].getParameterTypes());
          if (match < bestMatch)
          {
            bestMatch = match;
            c = ctstrList[i];
          }
        }
      }
    }

    if (c == null)
      throw new NoSuchMethodException();

    return c;
  }

  /**
   * The same selection as getMatchingConstructor, restricted to methods named methodName.
   */
  protected static Method getMatchingMethod (Method[] mthdList, String methodName, Class[] argTypes)
      throws NoSuchMethodException
  {
    int length = argTypes.length;
    Method m = null;
    float bestMatch = Float.MAX_VALUE;

    for (int i = 0, size = mthdList.length; i < size; i++)
    {
      if (mthdList[i].getName().equals(methodName))
      {
        Class[] types = mthdList[i].getParameterTypes();
        int paramSize = types.length;

        if (paramSize == length)
        {
          boolean diffFlag = false;
          for (int j = 0; j < paramSize; j++)
          {
            if (isAssignmentCompatible(types[j], argTypes[j]) == false)
            {
              diffFlag = true;
              break;
            }
          }

          if (diffFlag == false)
          {
            float match = getTotalTransformationCost(argTypes, mthdList[i].getParameterTypes());
            if (match < bestMatch)
            {
              bestMatch = match;
              m = mthdList[i];
            }
          }
        }
      }
    }

    if (m == null)
      throw new NoSuchMethodException();

    return m;
  }

  /**
   * A parameter accepts an argument when isAssignableFrom holds or when the parameter is primitive
   * and the argument is exactly its wrapper. So (int, Integer) and (int, int) are true, while
   * (long, int) is false because there is no widening. (Object, int) is false too, because a
   * primitive class is assignable to no reference type.
   */
  protected static final boolean isAssignmentCompatible (Class parameterType, Class originalArgument)
  {
    if (parameterType.isAssignableFrom(originalArgument) == true)
      return true;

    if (parameterType.isPrimitive() == true)
    {
      Class parameterWrapper = getPrimitiveWrapper(parameterType);

      if (parameterWrapper != null)
        return parameterWrapper.equals(originalArgument);
    }

    return false;
  }

  /**
   * Maps the eight primitive types to their wrappers; void and reference types give null.
   */
  protected static Class getPrimitiveWrapper(Class primitiveType)
  {
    if (Boolean.TYPE.equals(primitiveType) == true)
      return Boolean.class;
    else if (Float.TYPE.equals(primitiveType) == true)
      return Float.class;
    else if (Long.TYPE.equals(primitiveType) == true)
      return Long.class;
    else if (Integer.TYPE.equals(primitiveType) == true)
      return Integer.class;
    else if (Short.TYPE.equals(primitiveType) == true)
      return Short.class;
    else if (Byte.TYPE.equals(primitiveType) == true)
      return Byte.class;
    else if (Double.TYPE.equals(primitiveType) == true)
      return Double.class;
    else if (Character.TYPE.equals(primitiveType) == true)
      return Character.class;
    else
      return null;
  }

  /**
   * The inverse of getPrimitiveWrapper; any other class, such as String, gives null, which
   * getArgTypes uses to leave it unchanged.
   */
  protected static Class getPrimitiveType(Class wrapperType)
  {
    if (Boolean.class.equals(wrapperType) == true)
      return Boolean.TYPE;
    else if (Float.class.equals(wrapperType) == true)
      return Float.TYPE;
    else if (Long.class.equals(wrapperType) == true)
      return Long.TYPE;
    else if (Integer.class.equals(wrapperType) == true)
      return Integer.TYPE;
    else if (Short.class.equals(wrapperType) == true)
      return Short.TYPE;
    else if (Byte.class.equals(wrapperType) == true)
      return Byte.TYPE;
    else if (Double.class.equals(wrapperType) == true)
      return Double.TYPE;
    else if (Character.class.equals(wrapperType) == true)
      return Character.TYPE;
    else
      return null;
  }

  /**
   * Sums the per-argument costs; the matchers call it only after checking that both arrays have
   * the same length.
   */
  protected static float getTotalTransformationCost(Class[] srcArgs, Class[] destArgs)
  {
    float cost = 0.0F;
    for (int i = 0; i < srcArgs.length; i++)
      cost += getObjectTransformationCost(srcArgs[i], destArgs[i]);

    return cost;
  }

  /**
   * Climbs from destClass until it equals srcClass: each step adds 1, an interface that srcClass
   * satisfies adds 0.25 and stops, and running off the top adds 1.5. So an identical class costs 0
   * and Comparable for String costs 0.25. Object for String costs 2.5, Number for BigDecimal costs
   * 3.5, and boolean for Boolean costs 2.5.
   */
  protected static float getObjectTransformationCost(Class srcClass, Class destClass)
  {
    float cost = 0.0F;
    for (; destClass != null && destClass.equals(srcClass) == false; destClass = destClass.getSuperclass())
      if (destClass.isInterface() && isAssignmentCompatible(destClass, srcClass) == true)
      {
        cost += 0.25F;
        break;
      }
      else
      {
        cost += 1.0F;
      }

    if (destClass == null)
      cost += 1.5F;
    return cost;
  }
}
