/*
 * Default methods pick the tree builder for a member F7 parameter. Each one hands the parameter to
 * a static get on the dynamic, custom-property or variable builder class. The type-string
 * dispatcher calls the three single-argument methods, so any of them an implementer overrides is
 * used there too.
 */
package kd.epm.epbs.common.member.f7;

import kd.epm.epbs.common.member.f7.tree.BaseCusPropertyTreeBuilder;
import kd.epm.epbs.common.member.f7.tree.BaseDynamicTreeBuilder;
import kd.epm.epbs.common.member.f7.tree.BaseTreeBuilder;
import kd.epm.epbs.common.member.f7.tree.BaseVarTreeBuilder;

public interface ITreeBuilder {

	default BaseTreeBuilder getTreeBuilder(AbstractMemberF7Parameter f7Parameter) {
		return BaseDynamicTreeBuilder.get(f7Parameter);
	}
	
	default BaseTreeBuilder getCustomPropertyTreeBuilder(AbstractMemberF7Parameter f7Parameter) {
		return BaseCusPropertyTreeBuilder.get(f7Parameter);
	}

	default BaseTreeBuilder getVarTreeBuilder(AbstractMemberF7Parameter f7Parameter) {
		return BaseVarTreeBuilder.get(f7Parameter);
	}
	

	/**
	 * The type code selects the builder: "1" dynamic, "2" custom property, "3" variable. Any other
	 * value, null included, returns null, so callers must check the result.
	 */
	default BaseTreeBuilder getTreeBuilder(AbstractMemberF7Parameter f7Parameter, String type) {

		if("1".equals(type)) {
			return getTreeBuilder(f7Parameter);
		}
		if("2".equals(type)) {
			return getCustomPropertyTreeBuilder(f7Parameter);
		}
		if("3".equals(type)) {
			return getVarTreeBuilder(f7Parameter);
		}

		return null;
	}
	
	
	

}
