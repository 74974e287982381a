/*
 * Turns an arbitrary object graph into an XML trace by reflection, using XmlTextWriter to build a
 * single "Trace" root element that the public entry point returns as a string. The public method
 * handles the top-level object, and private overloads take over for nested values, superclass
 * fields and array elements, all writing into the same writer. Maps, collections and arrays are
 * walked element by element, and other objects field by field up their superclass chain. One stack
 * of hash-code strings, created per public call and shared by every overload, marks objects
 * already expanded so cycles become "recursive" reference elements.
 */
package PrireDex.PeakPerformance.Utility;

import PrireDex.PeakPerformance.Utility.Xml.XmlTextWriter;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class DataSerialize {
	/**
	 * Created eagerly when the class loads, and the private constructor keeps it the only instance
	 * handed out by getInstance.
	 */
	private static DataSerialize serializer = new DataSerialize();

	private DataSerialize() {
	}

	public synchronized static DataSerialize getInstance() {
		return serializer;
	}

	/**
	 * Every call starts a fresh writer and stack, so output from one call never depends on an
	 * earlier one, and the lock only serialises concurrent calls on the singleton.
	 */
	public synchronized String getSerializedData(Object p_object) {
		// Holds String.valueOf(hashCode()) of each expanded object; it is passed down to every
		// nested call and never popped.
		Stack l_stack = new Stack();
		XmlTextWriter l_xmlWriter = new XmlTextWriter();
		StringBuffer l_result = new StringBuffer();
		String l_name = null;

		if (p_object != null) {
			// Every element written below is nested in this root, which is closed at the end of
			// the non-null branch.
			l_xmlWriter.startElement("Trace");
			String l_hashCode = String.valueOf(p_object.hashCode());
			if (!l_stack.contains(l_hashCode)) {
				l_stack.push(l_hashCode);

				// Top-level containers use their class name both as the element's name and as its
				// type, for example a HashMap becomes name and type "java.util.HashMap".
				if (p_object instanceof java.util.Map) {
					l_name = p_object.getClass().getName();
					// An empty map passes this check, since no key disproves it, and its element
					// is simply written with no children.
					if (isStringOfMapKey((Map) p_object)) {
						Map l_mapVariable = (Map) p_object;
						Set<?> l_mapKey = l_mapVariable.keySet();
						Iterator<?> l_iter = l_mapKey.iterator();
						Object l_variable;
						String l_key;
						String l_strValue;

						// Opens the container element without closing it; the matching endElement
						// follows the loop so every entry nests inside.
						writeVariableList(l_name, "Map", l_xmlWriter, l_name, l_hashCode, false);

						while (l_iter.hasNext()) {
							l_key = (String) l_iter.next();
							l_variable = l_mapVariable.get(l_key);

							// Strings and Numbers become leaf elements; anything else, including a
							// null value, goes to the recursive overload, which writes nothing for
							// null.
							if (l_variable instanceof String) {
								l_strValue = (String) l_variable;
								writeVariable(l_xmlWriter, l_key, l_strValue, "String");
							} else if (l_variable instanceof Number) {
								l_strValue = String.valueOf(l_variable);
								writeVariable(l_xmlWriter, l_key, l_strValue, "Number");
							} else {
								getSerializedData(l_variable, l_key, l_xmlWriter, l_stack);
							}
						}
					} else {
						Map l_mapVariable = (Map) p_object;
						Set<?> l_mapKey = l_mapVariable.keySet();
						Iterator<?> l_iter = l_mapKey.iterator();
						Object l_variable;
						Object l_keyObject;
						String l_key;
						String l_strValue;

						writeVariableList(l_name, "Map", l_xmlWriter, l_name, l_hashCode, false);

						while (l_iter.hasNext()) {
							l_keyObject = l_iter.next();
							// A null key is not a String, so it lands in this branch and is named "0".
							l_key = String.valueOf(java.util.Objects.hashCode(l_keyObject));
							// The lookup uses the original key object, so only the element name is
							// reduced to a hash; two keys with equal hash codes produce two
							// entries with the same name.
							l_variable = l_mapVariable.get(l_keyObject);

							if (l_variable instanceof String) {
								l_strValue = (String) l_variable;
								writeVariable(l_xmlWriter, l_key, l_strValue, "String");
							} else if (l_variable instanceof Number) {
								l_strValue = String.valueOf(l_variable);
								writeVariable(l_xmlWriter, l_key, l_strValue, "Number");
							} else {
								getSerializedData(l_variable, l_key, l_xmlWriter, l_stack);
							}
						}
					}

					l_xmlWriter.endElement();
				} else if (p_object instanceof java.util.Collection) {
					l_name = p_object.getClass().getName();
					// toArray takes a snapshot in iteration order, and each element is named by
					// its position, for example "0", "1", "2".
					Object[] l_colVariable = ((Collection) p_object).toArray();
					Object l_variable;
					String l_strValue;

					writeVariableList(l_name, "Collection", l_xmlWriter, l_name, l_hashCode, false);

					for (int i = 0; i < l_colVariable.length; i++) {
						l_variable = l_colVariable[i];

						if (l_variable instanceof String) {
							l_strValue = (String) l_variable;
							writeVariable(l_xmlWriter, String.valueOf(i), l_strValue, "String");
						} else if (l_variable instanceof Number) {
							l_strValue = String.valueOf(l_variable);
							writeVariable(l_xmlWriter, String.valueOf(i), l_strValue, "Number");
						} else {
							getSerializedData(l_variable, String.valueOf(i), l_xmlWriter, l_stack);
						}
					}

					l_xmlWriter.endElement();
				} else if (p_object.getClass().isArray()) {
					l_name = p_object.getClass().getName();
					// The name and type are the JVM array class name, for example "[I" for an
					// int[] or "[Ljava.lang.String;" for a String[].
					writeVariableList(l_name, "Object", l_xmlWriter, l_name, l_hashCode, false);
					getSerializedDataForArray(p_object, l_xmlWriter, l_stack);

					l_xmlWriter.endElement();
				} else {
					Class l_class = p_object.getClass();
					Field[] l_field;
					Object l_variable;

					String l_strValue;
					l_name = p_object.getClass().getName();

					// A top-level java.* or javax.* object that is not a map, collection or array
					// falls through here and yields a Trace root with no children.
					if (!l_class.getName().startsWith("java.") && !l_class.getName().startsWith("javax.")) {
						l_field = l_class.getDeclaredFields();
						l_variable = null;
						l_strValue = null;

						writeVariableList(l_name, "Object", l_xmlWriter, l_name, l_hashCode, false);

						for (int i = 0; i < l_field.length; i++)
							try {
								// Accessibility is forced on every field before the modifier
								// check, so private fields can be read; static and final fields
								// are then skipped entirely.
								l_field[i].setAccessible(true);
								// check if it is not an instance of static
								// field or final field
								if (!Modifier.isStatic(l_field[i].getModifiers())
										&& !Modifier.isFinal(l_field[i].getModifiers())) {
									// get the value of primitive type
									if (l_field[i].getType().isPrimitive()) {
										// Field.get boxes the primitive, so an int field holding 7
										// is written with value "7" and typeInfo "int".
										l_strValue = String.valueOf(l_field[i].get(p_object));
										writeVariable(l_xmlWriter, l_field[i].getName(), l_strValue, l_field[i].getType().getName());
									} else if (l_field[i].get(p_object) != null && l_field[i].get(p_object).getClass().isArray()) {
										writeVariableList(l_field[i].getType().getName(), "Object", l_xmlWriter, l_field[i].getName(),
												l_hashCode, false);
										getSerializedDataForArray(l_field[i].get(p_object), l_xmlWriter, l_stack);

										l_xmlWriter.endElement();
									} else {
										// get the value of object type
										l_variable = l_field[i].get(p_object);

										if (l_variable != null) {
											if (l_variable instanceof String) {
												writeVariable(l_xmlWriter, l_field[i].getName(), (String) l_variable, "String");
											} else {
												getSerializedData(l_variable, l_field[i].getName(), l_xmlWriter, l_stack);
											}
										} else {
											// A null reference field is still recorded, with an
											// empty value and typeInfo "Object", unlike null map
											// or collection entries, which are dropped.
											writeVariable(l_xmlWriter, l_field[i].getName(), "", "Object");
										}
									}
								}
							} catch (IllegalAccessException e) {
								// getStackTrace only returns the trace, so a field that cannot be
								// read is silently left out and the loop continues with the next
								// field.
								e.getStackTrace();
							} catch (IllegalArgumentException e) {
								e.getStackTrace();
							}

						// use the recursive method if it contains
						// super-class.
						getSerializedData(l_class, p_object, l_xmlWriter, l_stack, 1);
						// Closed only after the superclass walk, so inherited fields appear inside
						// the same element as the class's own fields.
						l_xmlWriter.endElement();
					}
				}
			} else {
				if (p_object instanceof java.util.Map) {
					writeVariableList(l_name, "Map", l_xmlWriter, l_name, l_hashCode, true);

				} else if (p_object instanceof java.util.Collection) {
					writeVariableList(l_name, "Collection", l_xmlWriter, l_name, l_hashCode, true);
				} else {
					writeVariableList(l_name, "Object", l_xmlWriter, l_name, l_hashCode, true);
				}
			}
			l_xmlWriter.endElement();
			l_result.append(l_xmlWriter.toString());
		}

		// A null argument produces an empty string rather than an empty Trace element.
		return l_result.toString();
	}

	/**
	 * This is the recursive form. The given name becomes the element's name; non-java objects keep
	 * their class name as the type.
	 */
	private void getSerializedData(Object p_object, String p_name, XmlTextWriter p_xmlWriter, Stack p_stack) {
		// Unlike the top-level method, the element name comes from the caller, namely a map key,
		// an index, a field name or a depth-prefixed field name.
		String l_name = null;

		if (p_object != null) {
			String l_hashCode = String.valueOf(p_object.hashCode());

			// Because entries are never removed, an object whose hash string appeared anywhere
			// earlier in the walk, not only among its ancestors, is written as a reference.
			if (!p_stack.contains(l_hashCode)) {

				p_stack.push(l_hashCode);

				if (p_object instanceof java.util.Map) {
					if (isStringOfMapKey((Map) p_object)) {
						Map l_mapVariable = (Map) p_object;
						Set<?> l_mapKey = l_mapVariable.keySet();
						Iterator<?> l_iter = l_mapKey.iterator();
						Object l_variable;
						String l_key;
						String l_strValue;

						// The type attribute keeps the runtime class name while the name attribute
						// carries the caller's label.
						writeVariableList(p_object.getClass().getName(), "Map", p_xmlWriter, p_name, l_hashCode, false);

						while (l_iter.hasNext()) {
							l_key = (String) l_iter.next();
							l_variable = l_mapVariable.get(l_key);

							if (l_variable instanceof String) {
								l_strValue = (String) l_variable;
								writeVariable(p_xmlWriter, l_key, l_strValue, "String");
							} else if (l_variable instanceof Number) {
								l_strValue = String.valueOf(l_variable);
								writeVariable(p_xmlWriter, l_key, l_strValue, "Number");
							} else {
								getSerializedData(l_variable, l_key, p_xmlWriter, p_stack);
							}
						}
					} else {
						Map l_mapVariable = (Map) p_object;
						Set<?> l_mapKey = l_mapVariable.keySet();
						Iterator<?> l_iter = l_mapKey.iterator();
						Object l_variable;
						Object l_keyObject;
						String l_key;
						String l_strValue;

						writeVariableList(p_object.getClass().getName(), "Map", p_xmlWriter, p_name, l_hashCode, false);

						while (l_iter.hasNext()) {
							l_keyObject = l_iter.next();
							l_key = String.valueOf(java.util.Objects.hashCode(l_keyObject));
							l_variable = l_mapVariable.get(l_keyObject);

							if (l_variable instanceof String) {
								l_strValue = (String) l_variable;
								writeVariable(p_xmlWriter, l_key, l_strValue, "String");
							} else if (l_variable instanceof Number) {
								l_strValue = String.valueOf(l_variable);
								writeVariable(p_xmlWriter, l_key, l_strValue, "Number");
							} else {
								getSerializedData(l_variable, l_key, p_xmlWriter, p_stack);
							}
						}
					}

					p_xmlWriter.endElement();
				} else if (p_object instanceof java.util.Collection) {
					Object[] l_colVariable = ((Collection) p_object).toArray();
					Object l_variable;
					String l_strValue;

					writeVariableList(p_object.getClass().getName(), "Collection", p_xmlWriter, p_name, l_hashCode, false);

					for (int i = 0; i < l_colVariable.length; i++) {
						l_variable = l_colVariable[i];

						if (l_variable instanceof String) {
							l_strValue = (String) l_variable;
							writeVariable(p_xmlWriter, String.valueOf(i), l_strValue, "String");
						} else if (l_variable instanceof Number) {
							l_strValue = String.valueOf(l_variable);
							writeVariable(p_xmlWriter, String.valueOf(i), l_strValue, "Number");
						} else {
							getSerializedData(l_variable, String.valueOf(i), p_xmlWriter, p_stack);
						}
					}
					p_xmlWriter.endElement();
				} else {
					Class l_class = p_object.getClass();
					Field[] l_field;
					Object l_variable;
					String l_strValue;

					if (l_class.isArray()) {
						writeVariableList(p_object.getClass().getName(), "Object", p_xmlWriter, p_name, l_hashCode, false);
						getSerializedDataForArray(p_object, p_xmlWriter, p_stack);

						p_xmlWriter.endElement();
					} else {
						l_name = l_class.getName();

						if (!l_class.getName().startsWith("java.") && !l_class.getName().startsWith("javax.")) {
							l_field = l_class.getDeclaredFields();
							l_variable = null;
							l_strValue = null;

							writeVariableList(l_name, "Object", p_xmlWriter, p_name, l_hashCode, false);

							for (int i = 0; i < l_field.length; i++)
								try {
									l_field[i].setAccessible(true);
									// check if it is not an instance of static
									// field or final field
									if (!Modifier.isStatic(l_field[i].getModifiers())
											&& !Modifier.isFinal(l_field[i].getModifiers())) {
										// get the value of primitive type
										if (l_field[i].getType().isPrimitive()) {
											l_strValue = String.valueOf(l_field[i].get(p_object));

											writeVariable(p_xmlWriter, l_field[i].getName(), l_strValue, l_field[i].getType()
													.getName());
										} else if (l_field[i].get(p_object) != null && l_field[i].get(p_object).getClass().isArray()) {
											// The id attribute here is the hash of the object that
											// owns the field, matching the top-level array-field
											// case.
											writeVariableList(l_field[i].getType().getName(), "Object", p_xmlWriter, l_field[i].getName(),
													l_hashCode, false);
											getSerializedDataForArray(l_field[i].get(p_object), p_xmlWriter, p_stack);

											p_xmlWriter.endElement();
										} else {
											// get the value of object type
											l_variable = l_field[i].get(p_object);

											if (l_variable != null) {
												if (l_variable instanceof String) {
													writeVariable(p_xmlWriter, l_field[i].getName(), (String) l_variable, "String");
												} else {
													getSerializedData(l_variable, l_field[i].getName(), p_xmlWriter, p_stack);
												}
											} else {
												writeVariable(p_xmlWriter, l_field[i].getName(), "", "Object");
											}
										}
									}
								} catch (IllegalAccessException e) {
									e.getStackTrace();
								} catch (IllegalArgumentException e) {
									e.getStackTrace();
								}

							// use the recursive method if it contains
							// super-class.
							getSerializedData(l_class, p_object, p_xmlWriter, p_stack, 1);

							p_xmlWriter.endElement();
						} else // java.* and javax.* objects are written without their fields
						{
							// A boxed field value reaches this branch, for example an Integer
							// field becomes an empty element typed "java.lang.Integer" with no
							// value attribute.
							writeVariableList(l_name, "Object", p_xmlWriter, p_name, l_hashCode, false);
							p_xmlWriter.endElement();
						}

					}
				}
			} else {
				// The reference element has empty type and typeInfo, and only its name and id tie
				// it back to the earlier expansion.
				writeVariableList("", "", p_xmlWriter, p_name, l_hashCode, true);
			}
		}
	}

	/**
	 * Writes the fields declared by each superclass of p_class, moving one level up per recursive
	 * call, into the element the caller left open.
	 */
	private void getSerializedData(Class p_class, Object p_object, XmlTextWriter p_xmlWriter, Stack p_stack, int p_recursive) {
		Class l_class = p_class.getSuperclass();

		// The walk stops at Object or at the first java.* or javax.* ancestor, so platform
		// superclass fields are never read.
		if ((l_class != null) && (!l_class.getName().startsWith("java.")) && (!l_class.getName().startsWith("javax."))) {
			Field[] l_field = l_class.getDeclaredFields();
			Object l_variable = null;
			String l_strValue = null;

			for (int i = 0; i < l_field.length; i++) {
				try {
					l_field[i].setAccessible(true);

					// check if it is not an instance of static or final variable
					if ((!java.lang.reflect.Modifier.isStatic(l_field[i].getModifiers()))
							&& (!java.lang.reflect.Modifier.isFinal(l_field[i].getModifiers()))) {
						// get the value of primitive type
						if (l_field[i].getType().isPrimitive()) {
							// Inherited primitive and String fields keep their bare names, while
							// nested objects and nulls below get a depth prefix.
							l_strValue = String.valueOf(l_field[i].get(p_object));
							writeVariable(p_xmlWriter, l_field[i].getName(), l_strValue, l_field[i].getType().getName());

						} else {
							// get the value of object type
							l_variable = l_field[i].get(p_object);

							if (l_variable != null) {
								if (l_variable instanceof String) {
									writeVariable(p_xmlWriter, l_field[i].getName(), (String) l_variable, "String");
								} else {
									// The prefix is the depth above the object's own class, for
									// example field "owner" declared in the direct superclass
									// becomes "1.owner" and in the grandparent "2.owner".
									getSerializedData(l_variable, p_recursive + "." + (l_field[i].getName()), p_xmlWriter, p_stack);
								}
							} else {
								// Inherited array fields have no special case here and reach the
								// recursive overload through its array branch instead.
								writeVariable(p_xmlWriter, p_recursive + "." + (l_field[i].getName()), "", "Object");
							}
						}
					}
				} catch (IllegalAccessException e) {
					e.getStackTrace();
				} catch (IllegalArgumentException e) {
					e.getStackTrace();
				}
			}

			// Incremented before recursing so the next superclass up gets the next depth number.
			p_recursive++;

			getSerializedData(l_class, p_object, p_xmlWriter, p_stack, p_recursive);
		}
	}

	/**
	 * Returns true only when every key is a String; a null map returns false and an empty map
	 * returns true because its loop never runs.
	 */
	private boolean isStringOfMapKey(Map p_map) {
		boolean l_result = false;
		Iterator<?> l_iter;
		boolean l_string = true;
		Object l_object;

		if (p_map != null) {
			l_iter = p_map.keySet().iterator();
			while (l_iter.hasNext()) {
				l_object = l_iter.next();

				if (!(l_object instanceof String)) {
					l_string = false;
					break;
				}
			}
			l_result = l_string;
		}

		return l_result;
	}

	/**
	 * Writes a self-closing leaf element whose type attribute is always "value" and whose typeInfo
	 * carries the value's kind.
	 */
	private void writeVariable(XmlTextWriter p_xmlWriter, String p_name, String p_value, String p_typeInfo) {
		p_xmlWriter.startElement("Variable");
		p_xmlWriter.setAttribute("name", p_name);
		p_xmlWriter.setAttribute("type", "value");
		p_xmlWriter.setAttribute("typeInfo", p_typeInfo);
		p_xmlWriter.setAttribute("value", p_value);
		p_xmlWriter.endElement();
	}

	/**
	 * Opens a container element and leaves it open unless p_recursive is set; callers passing
	 * false must call endElement themselves after writing the children.
	 */
	private void writeVariableList(String p_type, String p_typeInfo, XmlTextWriter p_xmlWriter, String p_name, String p_id,
			boolean p_recursive) {
		p_xmlWriter.startElement("Variable");
		p_xmlWriter.setAttribute("name", p_name);
		p_xmlWriter.setAttribute("type", p_type);
		p_xmlWriter.setAttribute("typeInfo", p_typeInfo);
		p_xmlWriter.setAttribute("id", p_id);

		// With the recursive flag the element gets value "recursive" and is closed immediately, so
		// the caller must not close it again.
		if (p_recursive) {
			p_xmlWriter.setAttribute("value", "recursive");
			p_xmlWriter.endElement();
		}
	}

	/**
	 * Writes one child per array element, named by index, into the element the caller has already
	 * opened.
	 */
	private void getSerializedDataForArray(Object p_object, XmlTextWriter p_xmlWriter, Stack p_stack) {
		int l_arrLength = Array.getLength(p_object);
		Object[] l_arrVariable = null;
		Object l_variable;
		String l_strValue = null;
		boolean l_primitive = false;

		// Primitive arrays cannot be cast to Object[], so each element is boxed through Array.get
		// into a new array of the same length.
		if (p_object.getClass().getComponentType().isPrimitive()) {
			l_arrVariable = new Object[l_arrLength];

			for (int j = 0; j < l_arrLength; j++) {
				l_arrVariable[j] = Array.get(p_object, j);
			}

			l_primitive = true;
		} else {
			// Any array with a reference component type can be viewed as Object[] because Java
			// arrays are covariant, so no copy is made here.
			l_arrVariable = (Object[]) p_object;
		}
		for (int j = 0; j < l_arrVariable.length; j++) {
			// get the value of array
			l_variable = l_arrVariable[j];

			if (l_primitive) {
				l_strValue = String.valueOf(l_variable);

				// Primitive elements are tagged with the component type name, for example a
				// double[] {1.5} gives value "1.5" and typeInfo "double".
				writeVariable(p_xmlWriter, String.valueOf(j), l_strValue, p_object.getClass().getComponentType().getName());
			} else {
				if (l_variable instanceof String) {
					l_strValue = (String) l_variable;

					writeVariable(p_xmlWriter, String.valueOf(j), l_strValue, "String");
				} else if (l_variable instanceof Number) {
					l_strValue = String.valueOf(l_variable);
					writeVariable(p_xmlWriter, String.valueOf(j), l_strValue, "Number");
				} else {
					// A null element goes to the recursive overload, which writes nothing for it,
					// so that index is missing from the output.
					getSerializedData(l_variable, String.valueOf(j), p_xmlWriter, p_stack);
				}
			}
		}
	}
}
